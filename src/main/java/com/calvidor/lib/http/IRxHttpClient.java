package com.calvidor.lib.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the library's HTTP requests (see OutreachRequest).
 */
public interface IRxHttpClient {
    /**
     * The call is synchronous, and the caller closes the Response, as OutreachRequest does.
     */
    Response execute(Request request) throws IOException;
}
