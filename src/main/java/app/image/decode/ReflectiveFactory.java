/*
 * Creates objects of a given class by reflection, for use wherever a Factory is expected; the
 * class and an optional Bitmap.Config are fixed at construction.
 */
package app.image.decode;

import android.graphics.Bitmap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Factory that creates instances by reflection, passing the bitmap config
 * to the constructor when one is set.
 */
public class ReflectiveFactory<T> implements Factory<T> {

    public Class<? extends T> clazz;
    public Bitmap.Config config;

    public ReflectiveFactory(Class<? extends T> clazz) {
        this(clazz, null);
    }

    public ReflectiveFactory(Class<? extends T> clazz, Bitmap.Config config) {
        this.clazz = clazz;
        this.config = config;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config uses the no-argument constructor; otherwise the class needs a public
        // constructor taking a Bitmap.Config, or getConstructor throws NoSuchMethodException.
        if (config == null) {
            return clazz.newInstance();
        } else {
            Constructor<? extends T> constructor = clazz.getConstructor(Bitmap.Config.class);
            return constructor.newInstance(config);
        }
    }
}
