package com.calvidor.lib.rx;

import com.calvidor.lib.exception.HandleException;

/**
 * An IResult that ignores both the result and the failure.
 */
public class EmptyResult<T> implements IResult<T> {
    /**
     * Being an IResult, it swallows failures here, and BaseViewModel shows no toast for them.
     */
    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFail(HandleException e) {
    }
}
