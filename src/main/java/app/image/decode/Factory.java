package app.image.decode;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory that returns instances of a class of type T.
 *
 * @param <T> type to create instances of.
 */
public interface Factory<T> {
    /**
     * Each call should return a new instance; reflective failures surface as the declared checked
     * exceptions.
     */
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
