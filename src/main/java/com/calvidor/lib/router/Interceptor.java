/*
 * Hook that ZCRouter.start consults first; returning true cancels the launch, and the default
 * returns false.
 */
package com.calvidor.lib.router;

public interface Interceptor {


    default boolean onInterceptor(ZCRouter routerBuilder) {
        return false;
    }
}
