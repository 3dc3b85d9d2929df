/*
 * Describes a picture source. YoPuzzle fills in imageCount for built-in and favourite galleries
 * when one is picked, and a gallery read back from a saved game carries no search task.
 */
package com.melmetro.android.game.yopuzzle;

/**
 * An album or picture source. type: 0 built-in pictures, 1 favourites, 2 server album or master
 * challenge, 3 device album, 4 image search, 5 bottle (an asset picture).
 */
public class GalleryItem {
    public String id;
    public String name;
    public int type;
    public int imageCount;
    public SearchTask task;

    public GalleryItem() {
    }

    public GalleryItem(String id, String name, int total, int type, SearchTask task) {
        this.id = id;
        this.name = name;
        this.imageCount = total;
        this.type = type;
        this.task = task;
    }
}
