/*
 * Converts values to and from JSON with a new Gson per call. A null receiver or any exception
 * gives "" (toJson) or null (the parsers), and exceptions also print a stack trace. From Java
 * these are static methods of JsonUtil.
 */
@file:JvmName("JsonUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.json

import com.google.gson.Gson

import java.lang.reflect.Type

fun Any?.toJson(): String {
    if (this == null) {
        return ""
    }
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun <T> String?.toJsonObject(parseClass: Class<T>): T? {
    if (this == null) {
        return null
    }
    return try {
        Gson().fromJson(this, parseClass)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun <T> String?.toJsonArray(parseClass: Class<T>): MutableList<T>? {
    if (this == null) {
        return null
    }
    return try {
        // Describes List<parseClass>, so a User class yields a list of User objects instead of
        // generic maps.
        val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(parseClass))
        Gson().fromJson(this, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
