/*
 * Lists the images of one album off the UI thread and adds them to the panel as rows. The
 * background step records the image count on the album, then adds a back row and one image row per
 * path. The post-execute step posts the panel's refresh task so the list redraws.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.os.AsyncTask;

import com.melmetro.android.game.yopuzzle.GalleryItem;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.util.GalleryScanner;

import java.util.ArrayList;

class AlbumLoadTask extends AsyncTask<Object, Void, Void> {
	final GalleryPanel screen;
	
	AlbumLoadTask(GalleryPanel screen) {
		this.screen = screen;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyDone(result);
	}
	
	protected Void loadImages(Object... params) {
		GalleryItem item = (GalleryItem) params[0];
		ArrayList<String> list = GalleryScanner.getImagePaths(screen.resolver, item.id, 0, 0); 
		// A null or empty result adds no rows, not even the back row, and leaves imageCount
		// unchanged.
		if (list != null && list.size() != 0) {
			item.imageCount = list.size();
			String backText = screen.resources.getString(R.string.text_back);
			screen.addEntry(0, backText, 0, null, null);
			int i = 0;
			for (String path: list) {
				screen.addEntry(i++, null, 2, path, item);
			}
		}
		return null;
	}
	
	protected void notifyDone(Void result) {
		screen.view.post(screen.refreshTask);
	}
}
