/*
 * Carries a non-2xx HTTP status code, with the response body as its message, from HttpClient to
 * onError.
 */
package com.dornezo.reporter.network;

public class ReporterException extends Exception {
    protected int code = 200;

    public ReporterException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ReporterException{" + "code=" + code
                + "msg=" + getMessage()
                + "}";
    }
}
