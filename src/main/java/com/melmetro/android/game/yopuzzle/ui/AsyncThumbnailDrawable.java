/*
 * Placeholder bitmap drawable that also carries the thumbnail load task started for its image
 * view; the task is held weakly, so getTask may return null.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncThumbnailDrawable extends BitmapDrawable {
	private final WeakReference<BitmapLoadTask> taskRef;

	public AsyncThumbnailDrawable(Resources res_, Bitmap bmp_, BitmapLoadTask task_) {
		super(res_, bmp_);
		taskRef = new WeakReference<BitmapLoadTask>(task_);
	}

	public BitmapLoadTask getTask() {
		return taskRef.get();
	}
}
