package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzle.util.ImageFileCache;

import java.io.File;

/**
 * Receives search results and hands UI updates to the main thread through rootView.post.
 */
class SearchResultCallback implements SearchListener {
    
    final SearchController outer;
    
    SearchResultCallback(SearchController start){
        outer = start;
    }
    
    @Override
    public void onSearchFinished(int status) {
        // Status 0 counts as success.
        boolean hasResult = (status == 0);
        SearchDoneRunnable r = new SearchDoneRunnable(this, hasResult);
        outer.rootView.post(r);
    }

    @Override
    public void onImageFound(String imgPath, String title, int idx) {
        // resultCount tracks the latest index, which ScrollLoader passes to loadMore.
        outer.resultCount = idx;
        File f = ImageFileCache.fetchFile(outer.context, imgPath, ".jpg");
        if(f != null){
            Bitmap bmp = 
                BitmapFactory.decodeFile(f.getAbsolutePath());
            outer.adapter.addBitmap(bmp, idx);
            outer.rootView.post(outer.refreshRunnable);
            // The cached file is deleted once decoded. A failed fetch uses the shared placeholder
            // instead.
            f.delete();
        }else{
            outer.adapter.addBitmap(outer.brokenBitmap, idx);
            outer.rootView.post(outer.refreshRunnable);
        }
    }
    
    @Override
    public void onProgress(int idx, int total) {
    }
    
}
