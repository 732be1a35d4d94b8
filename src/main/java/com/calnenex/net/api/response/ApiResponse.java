package com.calnenex.net.api.response;

/**
 * The cloud's answer to one request: the HTTP status, then the envelope {"code", "msg", "data"}
 * (code 1000 = success, else an ErrInfo code), whose data fields the parser copies into the
 * response's public fields of the same names.
 */
public abstract class ApiResponse {
    private final ResponseParser parser;
    int statusCode;
    int resultCode;
    String message;

    protected ApiResponse(ResponseParser parser) {
        this.parser = parser;
    }

    /** Takes in what the cloud answered: the body is read only with status 200. */
    public void read(int status, String body) {
        statusCode = status;
        if (status == 200) {
            parser.parse(body, this);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return resultCode == 1000;
    }

    @Override
    public String toString() {
        return statusCode + " " + resultCode + " " + message;
    }
}
