package com.calvidor.lib.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method with one parameter as a receiver of the events of that parameter's type
 * posted through RxBusEventManager. from describes where the event comes from.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RxBusEvent {
    /**
     * This is descriptive only. register never reads it, so it filters nothing.
     */
    String from() default "";
}
