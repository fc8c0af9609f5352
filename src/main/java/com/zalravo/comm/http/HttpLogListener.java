package com.zalravo.comm.http;

import com.calvidor.lib.exception.HttpCodeException;
import com.zalravo.comm.http.entity.BaseNewRequest;

/**
 * Optional debug hook (NewHttpClientService.setLogListener): the HTTP log lines, each request
 * before it is sent, and each request refused with an HTTP error status.
 */
public interface HttpLogListener {
    void logHttp(String message);

    void logRequest(BaseNewRequest<?> request);

    /**
     * Only for replies refused with an HTTP error status, not for failing business codes in
     * ResultData.
     */
    void exceptionRequest(BaseNewRequest<?> request, HttpCodeException e);
}
