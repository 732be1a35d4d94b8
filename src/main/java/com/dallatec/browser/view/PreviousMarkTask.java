package com.dallatec.browser.view;

/** Brings the mark before the browser's centre to the centre (see MarkTask). */
final class PreviousMarkTask extends MarkTask {
    PreviousMarkTask(EcgBrowserView owner) {
        super(owner, -1);
    }
}
