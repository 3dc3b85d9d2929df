/*
 * Runs each page request on a new thread, which appends every result URL to a shared list, reports
 * it to the listener from that thread, and then reports the page's status. The worker field is
 * both the busy flag and the cancel token: a thread keeps reading and reporting only while it is
 * still the current worker, so cancel() or a newer request silences it. setListener must come
 * before search, because it supplies the server address.
 */
package com.melmetro.android.game.yopuzzle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the game server's image search (R.string.server_url + /search) for a page of at most 8
 * results at a time, on a background thread. The server's address is read from the context of
 * the search screen whose callback listens to this task.
 */
public class DefaultSearchTask extends SearchTask {
    static final int PAGE = 8;

    private SearchListener listener;
    private String serverUrl;
    private String keyword;
    /**
     * Synchronized because the worker thread appends while other threads count and read results.
     */
    private final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so a running thread sees at once that it has been cancelled or replaced.
     */
    private volatile Thread worker;
    private boolean done;

    @Override
    public void setListener(SearchListener listener) {
        this.listener = listener;
        // Casts the listener, so only a SearchResultCallback is accepted; any other listener
        // throws ClassCastException here.
        serverUrl = ((SearchResultCallback) listener).outer.context.getString(R.string.server_url);
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        // Clears earlier results so numbering starts again from 1 for the new keyword.
        urls.clear();
        done = false;
        start(0);
    }

    @Override
    public boolean searchMore(int last) {
        // Refuses a second request while one runs, and after a page that came back short (status
        // 0).
        if (isSearching() || done) return false;
        // last doubles as the server's start offset: with 8 results held, searchMore(8) asks for
        // start=8 and numbers the new results from 9.
        start(last);
        return true;
    }

    /**
     * A cancelled thread delivers nothing more.
     */
    @Override
    public void cancel() {
        worker = null;
    }

    @Override
    public boolean isSearching() {
        return worker != null;
    }

    @Override
    public int getResultCount() {
        return urls.size();
    }

    @Override
    public String getImageUrl(int idx) {
        // Results are numbered from 1, so index 1 reads the list's first entry.
        return urls.get(idx - 1);
    }

    private void start(final int from) {
        // Captures the keyword now, so a later search() cannot change the query of a thread that
        // has already started.
        final String q = keyword;
        Thread t = new Thread() {
            @Override
            public void run() {
                int status;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/search?q="
                            + URLEncoder.encode(q, "UTF-8") + "&start=" + from).openConnection();
                    try {
                        // Any status other than 200 counts as an error and is reported as status 2
                        // by the catch below.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException();
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        int n = 0;
                        String line;
                        while ((line = in.readLine()) != null && worker == this) {
                            // Each line is a URL, optionally followed by a tab and a title; a line
                            // without a tab gets an empty title.
                            String[] f = line.split("\t", 2);
                            urls.add(f[0]);
                            n++;
                            // The index is the offset plus the count so far, so the third line of
                            // a request starting at 8 is result 11.
                            listener.onImageFound(f[0], f.length > 1 ? f[1] : "", from + n);
                        }
                        in.close();
                        // A full page of 8 means more may follow (1); fewer, such as 5, means the
                        // results are exhausted (0).
                        status = n < PAGE ? 0 : 1;
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    status = 2;
                }
                // A cancelled or replaced thread leaves done, worker and the listener untouched.
                if (worker == this) {
                    done = status == 0;
                    worker = null;
                    listener.onSearchFinished(status);
                }
            }
        };
        worker = t;
        t.start();
    }
}
