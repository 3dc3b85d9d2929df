package com.melmetro.android.game.yopuzzle.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzle.GalleryItem;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.WebBridge;
import com.melmetro.android.game.yopuzzle.util.ThumbnailCache;

/**
 * Browses albums and images in a grid. Thumbnails load in the background through a shared cache.
 */
public class GalleryPanel {
	Context context;
	View view;
	private GridView grid;
	AlbumAdapter adapter;
	TextView albumName;
	ContentResolver resolver;
	WebBridge listener;

	private Bitmap placeholder = null;
	Resources resources;
	ThumbnailCache cache;

	public GalleryPanel(Context context, View gallery_view, WebBridge listener_) {
		this.context = context;
		this.listener = listener_;
		this.view = gallery_view;

		resolver = this.context.getContentResolver();

		albumName = (TextView) this.view.findViewById(R.id.tv_album_name);
		grid = (GridView) this.view.findViewById(R.id.user_gallery_grid);

		adapter = new AlbumAdapter(this, this.context);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				AlbumItem e = (AlbumItem) parent.getAdapter().getItem(position);
				// kind selects the action: 0 rescans from the top, 1 opens the album in tag,
				// 2 hands the tagged item on with position + 1.
				switch (e.kind) {
				case 0:
					adapter.clearItems();
					albumName.setText(null);
					new GalleryScanTask(GalleryPanel.this).execute();
					break;
				case 1:
					// Load the album's images
					adapter.clearItems();
					albumName.setText(e.title);
					new AlbumLoadTask(GalleryPanel.this).execute((GalleryItem)e.tag);
					break;
				case 2:
					GalleryItem gi = (GalleryItem)e.tag;
					listener.selected_external_gallery(gi, e.position + 1);
					break;
				}
			}
		});

		resources = this.context.getResources();
		cache = new ThumbnailCache();

		// Decoded once and shared by every pending thumbnail drawable.
		placeholder = BitmapFactory.decodeResource(resources, R.drawable.ico_image_placeholder);

		// init
		new GalleryScanTask(this).execute();
	}

	/**
	 * Empties the thumbnail cache.
	 */
	public void stop() {
		cache.clear();
	}

	void addEntry(int position_, String title_, int kind_, String thumb_,
			Object tag_) {
		AlbumItem gi = new AlbumItem(this);
		gi.position = position_;
		gi.title = title_;
		gi.kind = kind_;
		gi.iconPath = thumb_;
		gi.tag = tag_;
		adapter.addItem(gi);
	}

	/**
	 * A cache hit is shown directly, once a task for another path is cancelled. On a miss, a task
	 * starts only if the view has none for this path. The placeholder drawable then carries the task.
	 */
	public void loadThumbnail(String path_, ImageView iv_) {
		Bitmap b = cache.get(path_);
		if (b == null) {
			if (cancelPotentialWork(path_, iv_)) {
				BitmapLoadTask task = new BitmapLoadTask(this, iv_);
				AsyncThumbnailDrawable d = new AsyncThumbnailDrawable(resources, placeholder, task);
				iv_.setImageDrawable(d);
				task.execute(path_);
			}
		} else {
			cancelPotentialWork(path_, iv_);
			iv_.setImageBitmap(b);
		}
	}

	/**
	 * Returns false when the view already loads this same path. A task for a different path, from
	 * a reused view, is cancelled.
	 */
	public static boolean cancelPotentialWork(String path_, ImageView iv_) {
		final BitmapLoadTask bitmapLoadTask = getLoadTask(iv_);

		if (bitmapLoadTask != null) {
			final String bitmapPath = bitmapLoadTask.path;
			if ((bitmapPath == null) || (!bitmapPath.equals(path_))) {
				bitmapLoadTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled.
		return true;
	}

	private static BitmapLoadTask getLoadTask(ImageView iv_) {
		if (iv_ != null) {
			final Drawable drawable = iv_.getDrawable();
			if (drawable instanceof AsyncThumbnailDrawable) {
				final AsyncThumbnailDrawable downloadedDrawable = (AsyncThumbnailDrawable) drawable;
				return downloadedDrawable.getTask();
			}
		}

		return null;
	}

	/**
	 * notifyDataSetChanged has to run on the UI thread; this runnable lets it be posted there.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
}
