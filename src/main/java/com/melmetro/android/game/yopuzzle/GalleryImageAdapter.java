/*
 * Serves Gallery thumbnails for a copy of the given drawable resource ids, with an optional header
 * view at position 0 that shifts every image down by one. Each getView call builds a new ImageView
 * sized in pixels from the scaled density.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class GalleryImageAdapter extends BaseAdapter {
	private Context context;
	final int[] imageIds;
	private ImageView.ScaleType scaleType;
	private TextView headerView;
	private int thumbWidth, thumbHeight;
	private float density;
	
	public GalleryImageAdapter(Context context, int[] ids) {
		this.context = context;
		WindowManager wmgr = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wmgr.getDefaultDisplay().getMetrics(metrics);
		this.density = metrics.scaledDensity;
		this.imageIds = new int[ids.length];
		
		for (int i = 0; i < ids.length; i++) {
			this.imageIds[i] = ids[i];
		}
		// Default size is 64 by 96 scaled units; at a scaled density of 1.5 that gives 96 by 144
		// pixels, truncated by the int cast.
		this.thumbWidth = (int)(64 * this.density);
		this.thumbHeight = (int)(96 * this.density);
		this.scaleType = ImageView.ScaleType.FIT_XY;
	}
	
	/**
	 * Affects only views built after the call; sizes are in the same scaled units.
	 */
	public void setThumbSize(int width, int height) {
		this.thumbWidth = (int)(width * this.density);
		this.thumbHeight = (int)(height * this.density);
	}
	
	@Override
	public int getCount() {
		int count = this.imageIds.length;
		if (this.headerView != null) count++;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a header, position 0 is the header and position 1 maps to imageIds[0], matching the
		// extra count in getCount.
		if (headerView != null) {
			if (position == 0) return this.headerView;
			else position--;
		}

		ImageView iv = new ImageView(this.context);
		iv.setImageResource(this.imageIds[position]);

		Gallery.LayoutParams lp = new Gallery.LayoutParams(thumbWidth, thumbHeight);
		iv.setLayoutParams(lp);
		iv.setScaleType(scaleType);
		iv.setBackgroundResource(R.drawable.gallery_background);

		return iv;
	}
}
