package com.calvidor.lib.rx;

import com.calvidor.lib.exception.HandleException;

/**
 * Receives the result of a request and its failure, already mapped to a HandleException.
 */
public interface IResult<T> extends IResultSuccess<T> {
    /**
     * Runs on the main thread when passed to BaseViewModel.execute or RetrofitManager.
     */
    void onFail(HandleException e);
}
