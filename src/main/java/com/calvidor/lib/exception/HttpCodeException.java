/*
 * Runtime exception that carries an HTTP status code and, optionally, the OkHttp request behind
 * it; the two-argument constructor leaves the request null.
 */
package com.calvidor.lib.exception;

import okhttp3.Request;

/**
 * http请求状态码异常
 */
public class HttpCodeException extends RuntimeException{
    private int code;
    private Request request;
    public HttpCodeException(int code,String msg){
        super(msg);
        this.code = code;
    }
    public HttpCodeException(int code,String msg,Request request){
        super(msg);
        this.code = code;
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Prefixes the standard Throwable text, so code 404 with message "x" prints as
        // "httpCode:404 ", then the class name, ": x".
        return "httpCode:"+code+" "+super.toString();
    }
}
