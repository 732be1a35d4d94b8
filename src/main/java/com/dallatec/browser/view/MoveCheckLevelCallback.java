package com.dallatec.browser.view;

/** The level of the motion check a browser filters a record's acceleration at: 1 low, 2 mid, 3 high. */
public interface MoveCheckLevelCallback {
    int getLevel();
}
