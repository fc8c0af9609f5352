/*
 * A ParameterizedType holding a raw class, its type arguments (empty by default) and no owner, so
 * a generic type like List<User> can be passed to Gson.
 */
package com.zalravo.comm.utils.json

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(private val raw: Class<*>, private val args: Array<Type> = arrayOf()) :
    ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return args
    }

    override fun getRawType(): Type {
        return raw
    }

    override fun getOwnerType(): Type? {
        return null
    }
}
