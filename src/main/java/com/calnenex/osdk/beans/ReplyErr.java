package com.calnenex.osdk.beans;

/**
 * An error of report replies: a code from ErrInfo's table, or a message of its own.
 */
public class ReplyErr extends ErrInfo {

    public ReplyErr(int code) {
        super(code);
    }

    public ReplyErr(int code, String msg) {
        super(code, msg);
    }
}
