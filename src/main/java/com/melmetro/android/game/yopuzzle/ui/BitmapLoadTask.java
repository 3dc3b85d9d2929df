/*
 * Decodes one image file off the UI thread into a bitmap bounded by 210 by 210. It stores the
 * bitmap in the panel's cache under its path, then shows it in the target image view.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melmetro.android.game.yopuzzle.util.BitmapDecoder;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Held weakly so a pending decode does not keep the view alive; if the view has been
	 * collected, the bitmap is still cached but not shown.
	 */
	private final WeakReference<ImageView> imageRef;
	final GalleryPanel owner;
	String path = null;
	
	public BitmapLoadTask(GalleryPanel owner, ImageView iv) {
		this.owner = owner;
		imageRef = new WeakReference<ImageView>(iv);
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		showBitmap(bm);
	}
	
	protected Bitmap loadBitmap(String... params) {
		path = params[0];
		Bitmap bm = BitmapDecoder.decodeBitmap(path, true, 210, 210);
		if (bm != null) {
			owner.cache.put(path, bm);
		}
		return bm;
	}
	
	protected void showBitmap(Bitmap bm) {
		if (imageRef != null && bm != null) {
            final ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bm);
            }
        }
	}
}
