package com.dallatec.browser.view;

/** Brings the mark after the browser's centre to the centre (see MarkTask). */
final class NextMarkTask extends MarkTask {
    NextMarkTask(EcgBrowserView owner) {
        super(owner, 1);
    }
}
