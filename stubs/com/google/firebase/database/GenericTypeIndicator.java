package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the Realtime Database's generic type token: an anonymous subclass, or a subclass of
 * a direct subclass, names the type T that DataSnapshot.getValue reads.
 */
public abstract class GenericTypeIndicator<T> {

    final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
}
