package app.reflect;

import com.google.firebase.database.GenericTypeIndicator;

/**
 * The type token that DataSnapshot.getValue reads: subclass it anonymously with the type to read,
 * e.g. new GenericType&lt;ArrayList&lt;Goal&gt;&gt;(){}.
 */
public abstract class GenericType<T> extends GenericTypeIndicator<T> {
}
