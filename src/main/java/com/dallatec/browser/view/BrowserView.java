package com.dallatec.browser.view;

/** What the host of a browser view tells it as its screen comes and goes. */
public interface BrowserView {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    /** Lets go of the drawing cache; it is made again at the next layout. */
    void releaseCache();
}
