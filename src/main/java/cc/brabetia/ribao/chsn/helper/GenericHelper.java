/*
 * Uses reflection to find the first type argument that a class passes to its direct generic
 * superclass.
 */
package cc.brabetia.ribao.chsn.helper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericHelper {

    public static <T> Class<T> getViewClass(Class<?> klass) {
        Type superclass = klass.getGenericSuperclass();
        Class<T> clazz = null;
        if (superclass != null) {
            // Only the direct superclass is examined. A class extending a non-generic or raw type
            // yields null.
            if (superclass instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
                if (types != null && types.length != 0) {
                    // If the first argument is not a plain class, such as List<String> or a type
                    // variable, this cast throws ClassCastException.
                    clazz = (Class<T>) types[0];
                }
            }
        }
        return clazz;
    }
}
