/*
 * Login answer: with HTTP 200 the parser copies token, userId and userName from the envelope's
 * data. getError wraps the cloud's result code in a LoginErr.
 */
package com.calnenex.http.api.response;

import com.calnenex.net.api.response.ApiResponse;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.osdk.beans.LoginErr;

public class LoginResponse extends ApiResponse {
    public String token;
    public String userId;
    public String userName;

    public LoginResponse(ResponseParser parser) {
        super(parser);
    }

    /** The HTTP status. */
    public int getCode() {
        return getStatusCode();
    }

    public LoginErr getError() {
        return new LoginErr(getResultCode());
    }
}
