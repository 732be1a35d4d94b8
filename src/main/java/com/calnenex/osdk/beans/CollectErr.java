package com.calnenex.osdk.beans;

/**
 * An error of device and recording: a code from ErrInfo's table, or a message of its own.
 */
public class CollectErr extends ErrInfo {

    public CollectErr(int code) {
        super(code);
    }

    public CollectErr(int code, String msg) {
        super(code, msg);
    }
}
