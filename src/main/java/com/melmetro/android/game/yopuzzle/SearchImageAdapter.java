/*
 * Feeds the search grid from a list of ImageItem and adds one extra cell with an indeterminate
 * ProgressBar while loading is set. addBitmap appends thumbnails without notifying the grid, while
 * clearBitmaps and setLoading notify it themselves.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class SearchImageAdapter extends BaseAdapter {
	
	private ArrayList<ImageItem> items;
	private Context context;
	private LayoutInflater	inflater;
	private ProgressBar progressBar;
	private boolean loading;	
	private float density;
	
	public SearchImageAdapter(Context C){
		inflater = (LayoutInflater)C.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<ImageItem>();
		context = C;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.scaledDensity;
		progressBar = new ProgressBar(C);
		progressBar.setIndeterminate(true);
		loading = false;
	}

	@Override
	public int getCount() {
		// For example, 12 thumbnails while loading give 13 cells, the last being the spinner.
		int rval = items.size();
		if(loading) rval = rval + 1;
		return rval;
	}

	@Override
	public Object getItem(int pos) {
		Object rval = null;
		// The spinner position returns null, which ItemClickListener checks for.
		if(pos < items.size()){
			rval = items.get(pos);
		}
		return rval;
	}

	@Override
	public long getItemId(int pos) {
		long rval = items.size() - 1;
		if(pos < items.size()){
			rval = items.get(pos).index;
		}
		return rval;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rval;
		// A single spinner view is shared and returned for the extra cell instead of a recycled
		// view.
		if(loading && pos >= items.size()){
			rval = progressBar;
		}else{
			ImageView itemview;
	        // Only an ImageView is reused; a recycled spinner is replaced by a newly inflated
	        // item.
	        if (convertView != null && convertView instanceof ImageView) {
	            itemview = (ImageView)convertView;
	        } else {
	        	itemview = (ImageView)inflater.inflate(R.layout.image_searcher_item, null, false);
	        }
	        if(itemview != null){
            	itemview.setImageBitmap(items.get(pos).bitmap);
	        }
	        rval = itemview;
		}
		return rval;
	}
	
	public void addBitmap(Bitmap bmp, int idx){
		ImageItem item = new ImageItem(this, bmp, idx);
		items.add(item);
	}
	
	/**
	 * Every bitmap is recycled, so no removed thumbnail may be drawn again.
	 */
	public void clearBitmaps(){
		for(ImageItem item : items){
			if(item.bitmap != null){
				item.bitmap.recycle();
			}
			item.bitmap = null;
		}
		items.clear();
		this.notifyDataSetChanged();
	}
	
	public void setLoading(boolean b){
		loading = b;
		this.notifyDataSetChanged();
	}

}
