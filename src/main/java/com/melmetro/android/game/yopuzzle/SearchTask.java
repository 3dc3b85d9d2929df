/*
 * Lets a GalleryItem hold an image search; DefaultSearchTask fetches its pages from the game
 * server.
 */
package com.melmetro.android.game.yopuzzle;

/**
 * An image search whose results are counted from 1. selectedIndex and adapter are set when a
 * result is picked, so the game can start from that picture.
 */
public abstract class SearchTask {
    public int selectedIndex;
    public SearchImageAdapter adapter;

    /**
     * DefaultSearchTask needs this before search(), because it reads the server address through
     * the listener.
     */
    public abstract void setListener(SearchListener listener);

    public abstract void search(String keyword);

    /**
     * Asks for the results after last; false while searching or after the last result.
     */
    public abstract boolean searchMore(int last);

    public abstract void cancel();

    public abstract boolean isSearching();

    public abstract int getResultCount();

    public abstract String getImageUrl(int idx);
}
