/*
 * Scans the device's image buckets off the UI thread and adds one album row for each bucket that
 * has a thumbnail. The number of rows added decides the result. Above zero, the panel's refresh
 * task is posted; at zero, a short toast reports that no gallery was found.
 */
package com.melmetro.android.game.yopuzzle.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzle.GalleryItem;
import com.melmetro.android.game.yopuzzle.R;
import com.melmetro.android.game.yopuzzle.util.GalleryScanner;

import java.util.ArrayList;

class GalleryScanTask extends AsyncTask<Void, Void, Integer> {
	final GalleryPanel owner;
	
	GalleryScanTask(GalleryPanel owner) {
		this.owner = owner;
	}

    @Override
    protected Integer doInBackground(Void... params) {
        return scanAlbums(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	handleResult(result);
    }
    
    protected Integer scanAlbums(Void... params) {
        int number = 0;
        final int type = 1;
	    ArrayList<GalleryItem> bucketList = GalleryScanner.getBuckets(owner.resolver);
	    if (bucketList != null && bucketList.size() != 0) {
	    	for (GalleryItem bucket: bucketList) {
	    		String thumbnailPath = GalleryScanner.getThumbnailPath(owner.resolver, bucket.id, type);
	    		// Buckets without a thumbnail are skipped and not counted. A device whose buckets
	    		// all lack thumbnails therefore ends with the toast, the same as one with no
	    		// buckets.
	    		if (thumbnailPath != null) {
	    			owner.addEntry(0, bucket.name, 1, thumbnailPath, bucket);
	    			number++;
	    		}
	    	}	
	    }
	    return number;
    }
    
    protected void handleResult(Integer result) {
    	if (result > 0) {
    		owner.view.post(owner.refreshTask);
    	} else {
    		owner.view.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(owner.context, 
							R.string.no_gallery_found, Toast.LENGTH_SHORT).show();					
				}
	        });
    	}
    }
}
