package com.calnenex.osdk.beans;

/**
 * An error of logging in, with its message from ErrInfo's table.
 */
public class LoginErr extends ErrInfo {

    public LoginErr(int code) {
        super(code);
    }
}
