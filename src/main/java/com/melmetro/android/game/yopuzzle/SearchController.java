/*
 * Runs the image search screen. The constructor wires the grid, its adapter, the search task and
 * the listeners, each of which calls back into this controller. A new search cancels the task,
 * clears the thumbnails, shows the loading cell and starts again; scrolling to the end loads more,
 * and a tap sends the results to the handler. SearchResultCallback posts found thumbnails onto the
 * UI thread.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

public class SearchController {
    
    private GridView gridView;
    private EditText keywordEdit;
    private Handler handler;
    
    SearchImageAdapter adapter;
    SearchTask searchTask;
    /**
     * Decoded once; the callback hands the adapter copies of it.
     */
    final Bitmap brokenBitmap;
    View rootView;
    Context context;
    
    private View.OnClickListener searchClickListener = new SearchButtonListener(this);
    private SearchListener searchCallback = new SearchResultCallback(this);
    Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * The index of the latest result found, set by the callback and passed to loadMore as the
     * point to continue from.
     */
    public int resultCount = 0;
    
    SearchController(Context C, View rootV, Handler hnd){
        context = C;
        handler = hnd;
        rootView = rootV;
        brokenBitmap = BitmapFactory.decodeResource(context.getResources(), 
                                                   R.drawable.broken_img);
        gridView = (GridView)rootView.findViewById(R.id.grid_thumb);
        adapter = new SearchImageAdapter(context);
        gridView.setAdapter(adapter);
        searchTask = new DefaultSearchTask();
        searchTask.setListener(searchCallback);
        gridView.setOnScrollListener(new ScrollLoader(this));
        
        gridView.setOnItemClickListener(new ItemClickListener(this));
        
        ((Button) rootView.findViewById(R.id.btn_search_image))
                         .setOnClickListener(searchClickListener);
        keywordEdit = (EditText) rootView.findViewById(R.id.ed_keyword);
        keywordEdit.setOnKeyListener(new KeywordKeyListener(this));
    }
    
    final void submitSearch(){
        startSearch(keywordEdit.getText().toString());

        InputMethodManager imm = (InputMethodManager)context.
                                     getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0); 
    }
    
    private void startSearch(String keyword){
        // The steps run in order: cancel, clear, show loading, then search, with resultCount back
        // at 0 so the next loadMore continues within this search.
        searchTask.cancel();
        adapter.clearBitmaps();
        adapter.setLoading(true);
        resultCount = 0;
        searchTask.search(keyword);
    }
    
    /**
     * Does nothing while a search runs, and shows the loading cell only when searchMore reports
     * true.
     */
    void loadMore(int last){
        if(searchTask.isSearching() == false){
            if(searchTask.searchMore(last)){
                adapter.setLoading(true);
            }
        }
    }
    
    final void requestPage(int i){
        String key = keywordEdit.getText().toString();
        // The selected index and the adapter travel on the task, which reaches the handler inside
        // the GalleryEntry.
        searchTask.selectedIndex = i;
        searchTask.adapter = adapter;
        GalleryItem gallery = new GalleryItem("google",
                key, searchTask.getResultCount(),
                4, searchTask);
        GalleryEntry entry = new GalleryEntry();
        entry.gallery = gallery;
        entry.mode = 0;
        Message msg = new Message();
        msg.what = 4;
        msg.obj = entry;
        handler.sendMessage(msg);
    }
    
    /**
     * Stops the search and frees the thumbnails without starting a new search.
     */
    public void reset(){
        searchTask.cancel();
        adapter.clearBitmaps();
    }

}
