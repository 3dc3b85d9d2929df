package com.melmetro.android.game.yopuzzle;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards WebView page events into the owning activity's page state.
 */
public class GameWebViewClient extends WebViewClient {
    final GameActivity owner;

    public GameWebViewClient(GameActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only a load still in state 0 moves to state 2. After an error (state 1), the error
        // page's finish leaves the state alone.
        if (this.owner.pageLoading && this.owner.pageState == 0) {
            this.owner.pageState = 2;
            this.owner.updateView();
            this.owner.pageLoading = false;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // unsupported schemes are not treated as errors
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) return;

        // The state is set to 1 before the error page loads, so its later onPageFinished fails the
        // state-0 check.
        this.owner.pendingUrl = null;
        this.owner.pageState = 1;
        this.owner.updateView();

        // display the error
        this.owner.showErrorPage();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            // Scheme matching ignores case. The intent receives the url with only its scheme
            // lower-cased, so the package name or product id keeps its case.
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith("market://") || lowerUrl.startsWith("amzn://")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndNormalize(Uri.parse(url));
                    this.owner.activity.startActivity(i);
                    // Returning true keeps the WebView from loading the url itself.
                    return true;
                }
                catch (Exception ex) {
                    // If starting the activity throws, false lets the WebView try the url itself.
                    return false;
                }
            }
        }
        return false;
    }
}
