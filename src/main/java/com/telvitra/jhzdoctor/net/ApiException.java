/*
 * Runtime error carrying the server's result code; the one-argument constructor leaves the code at
 * 0, so isTokenExpried is false for it.
 */
package com.telvitra.jhzdoctor.net;

public class ApiException extends RuntimeException {
    private int errorCode;

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(int code, String msg) {
        super(msg);
        errorCode = code;
    }

    /**
     * token是否过期
     */
    public boolean isTokenExpried() {
        return this.errorCode == 1002;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
