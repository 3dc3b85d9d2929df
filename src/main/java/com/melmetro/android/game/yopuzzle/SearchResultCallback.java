package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

import java.io.File;

/**
 * Receives search results on the search thread and hands the grid's updates to the main thread
 * through rootView.post.
 */
class SearchResultCallback implements SearchListener {
    
    final SearchController outer;
    
    SearchResultCallback(SearchController controller){
        outer = controller;
    }
    
    @Override
    public void onSearchFinished(int status) {
        // Status 0: the search has no more results.
        outer.rootView.post(new SearchDoneRunnable(this, status == 0));
    }

    @Override
    public void onImageFound(String imgPath, String title, int idx) {
        // resultCount tracks the latest index, which ScrollLoader passes to loadMore.
        outer.resultCount = idx;
        File f = ImageFileCache.fetchFile(outer.context, imgPath, ".jpg");
        if(f != null){
            Bitmap bmp = 
                BitmapFactory.decodeFile(f.getAbsolutePath());
            addBitmap(bmp, idx);
            // The cached file is deleted once decoded. A failed fetch uses a copy of the shared
            // placeholder instead, as clearing the list recycles every thumbnail.
            f.delete();
        }else{
            addBitmap(outer.brokenBitmap.copy(outer.brokenBitmap.getConfig(), false), idx);
        }
    }

    /**
     * The grid reads the list on the UI thread, so the thumbnail is added there too.
     */
    private void addBitmap(final Bitmap bmp, final int idx) {
        outer.rootView.post(new Runnable() {
            @Override
            public void run() {
                outer.adapter.addBitmap(bmp, idx);
                outer.refreshRunnable.run();
            }
        });
    }
    
    @Override
    public void onProgress(int idx, int total) {
    }
    
}
