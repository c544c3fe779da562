/*
 * Shows web content and reports page-load progress to a registered listener. It also signals the
 * listener once, when loading first reaches 100. The constructor installs the inner chrome client.
 * On each progress callback, that client reads the outer view's listener and alreadyMoved flag.
 * The listener can be set at any time, and progress reported before then is dropped.
 */
package com.dravalio.huipinzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebView extends WebView {
    /**
     * Set after the first completed load and never cleared, so later page loads don't call
     * moveUpWebView again.
     */
    private boolean alreadyMoved;
    private MoveupWebViewListener moveUpListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {


        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setMoveUpListener(MoveupWebViewListener moveUpListener) {
        this.moveUpListener = moveUpListener;
    }

    public interface MoveupWebViewListener {
        void moveUpWebView();
        void sendProgress(int newProgress);
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The null check lets progress callbacks arrive safely before setMoveUpListener has
            // been called.
            if (moveUpListener != null){
                moveUpListener.sendProgress(newProgress);
            }
            // notify only once, the first time loading completes
            if (newProgress == 100 && moveUpListener != null && !alreadyMoved) {
                moveUpListener.moveUpWebView();
                // Set only when a listener received the call, so a load that completes with no
                // listener doesn't use up the single notification.
                alreadyMoved = true;
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
