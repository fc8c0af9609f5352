package com.calvidor.lib.http.transaction;

import io.reactivex.Observable;

/**
 * Base of the library's HTTP requests: sendRequest runs one request synchronously.
 */
public abstract class OutreachRequest<T> {

    public abstract T sendRequest() throws Exception;

    public Observable<T> getTask() {
        return Observable.fromCallable(this::sendRequest);
    }
}
