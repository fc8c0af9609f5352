package com.calvidor.lib.rx;

/**
 * Receives the result of a request; a failure is dropped silently.
 */
public interface IResultSuccessNoFail<T> extends IResultSuccess<T> {
}
