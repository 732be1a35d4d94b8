package com.calnenex.osdk.beans;

/**
 * An error of report sends: a code from ErrInfo's table, or a message of its own.
 */
public class SendErr extends ErrInfo {

    public SendErr(int code) {
        super(code);
    }

    public SendErr(int code, String msg) {
        super(code, msg);
    }
}
