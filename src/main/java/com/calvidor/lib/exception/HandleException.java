/*
 * Carries a numeric code and a message for the user, and turns any Throwable into one.
 * handleException checks the throwable's type in a fixed order, picks the first matching code and
 * message, and keeps the original as the cause. Callers can then branch on getCode and show getMsg
 * directly.
 */
package com.calvidor.lib.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * An error with the code and message shown to the user. Codes 10002-10005 are network failures.
 */
public class HandleException extends RuntimeException {

    /**
     * Codes run from 10001 to 10007. Each message built below ends with its own code in
     * parentheses, except HTTP_ERROR, whose message quotes the server's status instead.
     */
    public static final int UNKNOWN = 10001;
    public static final int CONNECT_ERROR = 10002;
    public static final int TIMEOUT_ERROR = 10003;
    public static final int HOST_ERROR = 10004;
    public static final int SSL_ERROR = 10005;
    public static final int PARSE_ERROR = 10006;
    public static final int HTTP_ERROR = 10007;

    /**
     * Set by the app to receive errors that are caught and not rethrown.
     */
    public static IRunExceptionReport crashReportHandler;

    private final int code;
    private final String msg;

    public HandleException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A HandleException comes back unchanged; anything else gets the code of its kind.
     */
    public static HandleException handleException(Throwable e) {
        // Returned as is, so mapping an already mapped error keeps its code and message and adds
        // no extra wrapper.
        if (e instanceof HandleException) {
            return (HandleException) e;
        }
        HandleException ex;
        // The first matching check wins. For example, an HttpCodeException with status 500 gives
        // code 10007 and a message quoting 500.
        if (e instanceof HttpCodeException) {
            ex = new HandleException(HTTP_ERROR, "服务器异常(" + ((HttpCodeException) e).getCode() + ")，请稍后重试!");
        } else if (e instanceof SocketTimeoutException) {
            ex = new HandleException(TIMEOUT_ERROR, "网络连接超时，请稍后重试!(" + TIMEOUT_ERROR + ")");
        } else if (e instanceof ConnectException) {
            ex = new HandleException(CONNECT_ERROR, "网络连接失败，请稍后重试!(" + CONNECT_ERROR + ")");
        } else if (e instanceof UnknownHostException) {
            ex = new HandleException(HOST_ERROR, "无法连接服务器，请检查网络!(" + HOST_ERROR + ")");
        } else if (e instanceof SSLException) {
            ex = new HandleException(SSL_ERROR, "证书验证失败!(" + SSL_ERROR + ")");
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new HandleException(PARSE_ERROR, "数据解析错误!(" + PARSE_ERROR + ")");
        } else {
            // Anything not matched above, such as a plain IOException or a NullPointerException,
            // becomes UNKNOWN.
            ex = new HandleException(UNKNOWN, "未知错误!(" + UNKNOWN + ")");
        }
        // Keeps the original throwable reachable through getCause. initCause may be called only
        // once, and ex was just created without a cause.
        ex.initCause(e);
        return ex;
    }

    @Override
    public String toString() {
        return "HandleException{code=" + code + ", msg=" + msg + "}";
    }
}
