package com.melmetro.android.game.yopuzzle.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzle.R;

import java.util.ArrayList;

/**
 * Adapter for the album and image list
 */
class AlbumAdapter extends BaseAdapter {
	final GalleryPanel owner;
	
	private ArrayList<AlbumItem> items;
    private Context context;
    private LayoutInflater inflater;
    private Animation[] animations = new Animation[4];
	
    public AlbumAdapter(GalleryPanel owner, Context context) {
    	this.owner = owner;
    	
    	this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        items = new ArrayList<AlbumItem>();
    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change after clearItems.
		return position;
	}
	
	public void clearItems() {
		items.clear();		
		notifyDataSetChanged();
	}
	
	/**
	 * The scan tasks call this off the UI thread, so the add is posted to the UI thread, where the
	 * list reads the items. Does not notify the list; the row appears only after
	 * notifyDataSetChanged is called.
	 */
	public void addItem(final AlbumItem item) {
		owner.view.post(new Runnable() {
			public void run() {
				items.add(item);
			}
		});
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		AlbumItem item = items.get(position);
		
		// Inflated rows get a holder once; recycled rows reuse it from their tag.
		if (convertView == null) {
			holder = new AlbumViewHolder(this);
			convertView = inflater.inflate(R.layout.user_albums_item, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.album_icon); 
			holder.title = (TextView) convertView.findViewById(R.id.album_title);		
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		
		// The icon is set on every call because a recycled row still holds the previous row's
		// image.
		if (item.kind == 0) { // back item
			holder.icon.setImageResource(R.drawable.ico_back);
		} else { // album or image item
			owner.loadThumbnail(item.iconPath, holder.icon);
		}
		holder.title.setText(item.title);
		
		return convertView;
	}
}
