/* Stand-in for the bralavo SDK's AdError. */
package com.bralavo.core.api;

public class AdError {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
