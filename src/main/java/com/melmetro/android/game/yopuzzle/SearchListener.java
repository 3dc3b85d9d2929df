/*
 * DefaultSearchTask calls onImageFound from its worker thread once per result, numbered from 1,
 * and then onSearchFinished once per request.
 */
package com.melmetro.android.game.yopuzzle;

/**
 * Receives an image search's results. status: 0 no more results, 1 a full page, 2 an error.
 */
public interface SearchListener {
    void onSearchFinished(int status);

    void onImageFound(String imgPath, String title, int idx);

    void onProgress(int idx, int total);
}
