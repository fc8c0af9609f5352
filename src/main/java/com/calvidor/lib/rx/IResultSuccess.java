package com.calvidor.lib.rx;

/**
 * Receives the result of a request; failures are handled by whoever runs it.
 */
public interface IResultSuccess<T> {
    /**
     * This may throw. The runner then treats the exception as a failure of the request.
     */
    void onSuccess(T t) throws Exception;
}
