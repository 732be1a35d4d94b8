package com.calnenex.osdk.beans;

/**
 * An error of report queries: a code from ErrInfo's table, or a message of its own.
 */
public class QueryErr extends ErrInfo {

    public QueryErr(int code) {
        super(code);
    }

    public QueryErr(int code, String msg) {
        super(code, msg);
    }
}
