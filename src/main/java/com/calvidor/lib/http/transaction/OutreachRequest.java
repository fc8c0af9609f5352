package com.calvidor.lib.http.transaction;

import com.calvidor.lib.exception.HttpCodeException;
import com.calvidor.lib.http.IRxHttpClient;
import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the library's HTTP requests. The request's own fields (not static, not transient) are
 * its parameters; T, taken from the subclass's type argument, is what the reply is parsed into.
 * sendRequest runs one request synchronously; getTask wraps it in an Observable.
 */
public abstract class OutreachRequest<T> {

    /**
     * Gson instances are thread-safe, so one serves every request. Override getGson for other
     * settings.
     */
    private static final Gson GSON = new Gson();

    /** The path relative to getUrl(path), e.g. "mms-app/mms/login/switchUser". */
    private final transient String path;
    /**
     * transient keeps this field and path out of the JSON body, as Gson skips transient and static
     * fields.
     */
    protected transient String mediaType = "application/json;charset=utf-8";

    public OutreachRequest(String path) {
        this.path = path;
    }

    public abstract IRxHttpClient getHttpService();

    /** The base the path is joined to. */
    public abstract String getUrl(String path);

    public void buildHeader(IRxHttpClient client, Request.Builder builder) {
    }

    /** The body: the JSON of the request's fields, read now. */
    public Object buildParam() {
        return getGson().toJson(this);
    }

    public T sendRequest() throws Exception {
        IRxHttpClient client = getHttpService();
        Request.Builder builder = new Request.Builder().url(getUrl(path) + path);
        buildHeader(client, builder);
        // The request is always a POST. A null buildParam becomes the text "null".
        builder.post(RequestBody.create(MediaType.parse(mediaType), String.valueOf(buildParam())));
        Request request = builder.build();
        // Closing the response also closes its body, on success and on throw alike.
        try (Response response = client.execute(request)) {
            if (!response.isSuccessful()) {
                throw new HttpCodeException(response.code(), response.message(), request);
            }
            // The reply is parsed straight from the stream without keeping its text. An empty body
            // parses to null.
            T t = parseResult(response.body().charStream(), getResultType());
            cacheResponse(t);
            return t;
        }
    }

    public <R> R parseResult(Reader reader, Type type) {
        return getGson().fromJson(reader, type);
    }

    /** Called with each parsed reply before sendRequest returns it. */
    public void cacheResponse(T t) {
    }

    public Gson getGson() {
        return GSON;
    }

    public Observable<T> getTask() {
        // Lazy: the request runs anew on each subscription. A null result fails with a
        // NullPointerException, because Observables cannot carry null.
        return Observable.fromCallable(this::sendRequest);
    }

    private Type getResultType() {
        Class<?> c = getClass();
        // Climbs to the first parameterized superclass, e.g. Login extends OutreachRequest<User>
        // gives User. A type variable found there is returned as is.
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
