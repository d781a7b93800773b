/*
 * The type is resolved once, in the constructor, and never changes.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for parsing: a subclass names it as its type argument, as in
 * {@code class Token extends GenericTypeToken<List<Item>>}, and getType() returns it.
 */
public abstract class GenericTypeToken<T> {

    private final Type type;

    protected GenericTypeToken() {
        // Reads the direct superclass's type argument, so the subclass must name a concrete type;
        // a raw subclass makes this cast throw ClassCastException.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
