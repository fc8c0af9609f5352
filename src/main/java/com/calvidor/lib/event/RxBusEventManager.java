package com.calvidor.lib.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: an event reaches every registered @RxBusEvent method whose parameter type it is an
 * instance of, on the main thread.
 */
public class RxBusEventManager {

    /**
     * The bus is serialized so postEvent may be called from several threads at once. A
     * PublishSubject delivers only to subscribers present at posting time and replays nothing.
     */
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    public static void postEvent(Object event) {
        BUS.onNext(event);
    }

    /**
     * Subscribes the subscriber's public @RxBusEvent methods; disposing the result unregisters
     * them.
     */
    public static Disposable register(Object subscriber) {
        CompositeDisposable disposable = new CompositeDisposable();
        for (Method method : subscriber.getClass().getMethods()) {
            // getMethods yields only public methods, inherited ones included. Annotated methods
            // with any other parameter count are skipped silently.
            if (method.getAnnotation(RxBusEvent.class) == null || method.getParameterTypes().length != 1) {
                continue;
            }
            // ofType also matches subclasses, so a method taking Object receives every event.
            disposable.add(BUS.ofType(method.getParameterTypes()[0])
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> invoke(method, subscriber, event)));
        }
        return disposable;
    }

    private static void invoke(Method method, Object subscriber, Object event) throws Exception {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // Rethrows the method's own exception rather than the reflection wrapper. With no
            // error consumer in register, it ends that method's subscription.
            throw Exceptions.propagate(e.getCause());
        }
    }
}
