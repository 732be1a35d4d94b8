package com.calnenex.osdk.beans;

/**
 * An error of registering a user, with its message from ErrInfo's table.
 */
public class RegisterErr extends ErrInfo {

    public RegisterErr(int code) {
        super(code);
    }
}
