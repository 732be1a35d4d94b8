/*
 * Registration answer with no data fields; getError wraps the result code, which stays 0 without
 * HTTP 200.
 */
package com.calnenex.net.api.response;

import com.calnenex.osdk.beans.RegisterErr;

public class RegisterResponse extends ApiResponse {

    public RegisterResponse(ResponseParser parser) {
        super(parser);
    }

    public RegisterErr getError() {
        return new RegisterErr(getResultCode());
    }
}
