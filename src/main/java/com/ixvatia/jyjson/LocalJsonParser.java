/*
 * Thin static wrappers around a new Gson instance per call. fromJson deserialises into a
 * parameterized type that it builds itself. That type takes the given class as its raw type and
 * whatever TypeToken captures for T as its single type argument.
 */
package com.ixvatia.jyjson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LocalJsonParser{

    public static <T> String toJson(T obj){
        // A null object yields null rather than the JSON text for null.
        if(obj==null) return null;

        // Inside a generic method the anonymous TypeToken captures the type variable T itself, not
        // the caller's concrete type.
        Type t=new TypeToken<T>() {}.getType();
        return new Gson().toJson(obj,t);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, parameterizedType(classOfT, new TypeToken<T>() {
        }.getType()));
    }

    public static <T> ParameterizedType parameterizedType(final Class<T> raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                // A null owner type describes a top-level raw class, not a class nested inside
                // another.
                return null;
            }
        };
    }
}
