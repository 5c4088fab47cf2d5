/*
 * Looks up fields and methods by name on an object's class or its superclasses, opens them for
 * access, and keeps hits in a 100-entry LRU cache keyed by class and member signature. getField
 * and invokeMethod build on the finders and turn failures into null, so a null result can mean
 * missing, inaccessible or a genuine null.
 */
package util.reflect;

import android.util.LruCache;

import androidx.annotation.NonNull;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射相关操作
 */
public class Reflection {

    /**
     * Field and Method Cache
     */
    private static final LruCache<String, AccessibleObject> memberCache = new LruCache<>(100);

    /**
     * 获取缓存key
     */
    private static String buildKey(Object object, String fieldName, Class<?>... parameterTypes) {
        // Keys use the runtime class unless a Class is passed, so a subclass gets its own entry;
        // for example, field mLeftEdge on a ViewPager gives
        // "androidx.viewpager.widget.ViewPager#mLeftEdge".
        Class clazz;
        clazz = object instanceof Class ? (Class) object : object.getClass();

        StringBuilder builder = new StringBuilder(clazz.getName());
        builder.append('#').append(fieldName);
        // Fields pass null and get no parentheses, while a zero-argument method gets "()", so a
        // field and a method of the same name never share a key.
        if (parameterTypes != null) {
            builder.append('(');
            int length = parameterTypes.length;

            for (int i = 0; i < length; ++i) {
                builder.append(parameterTypes[i].getName());
                if (i < length - 1) {
                    builder.append(", ");
                }
            }

            builder.append(')');
        }

        return builder.toString();
    }

    /**
     * 获取缓存
     */
    private static <T extends AccessibleObject> T getCached(String key) {
        // Reads and writes share this lock on the cache.
        synchronized (memberCache) {
            return (T) memberCache.get(key);
        }
    }

    /**
     * 缓存Field对象
     */
    public static Field findField(Object obj, @NonNull String fieldName) {
        if (obj == null) {
            return null;
        }

        Class clazz;
        if (obj instanceof Class) {
            clazz = (Class) obj;
        } else {
            clazz = obj.getClass();
        }

        String key = buildKey(obj, fieldName, (Class<?>[]) null);
        Field f = getCached(key);
        if (f != null) {
            return f;
        }

        // Walks from the class upward until a declared field is found or the chain ends; a found
        // field is made accessible before it is cached.
        while (true) {
            try {
                f = clazz.getDeclaredField(fieldName);
                if (f != null && !f.isAccessible()) {
                    f.setAccessible(true);
                }
            } catch (NoSuchFieldException ex) {
                /* ignore */
            }

            if (f == null) {
                clazz = clazz.getSuperclass();
            }

            if (f != null || clazz == null) {
                break;
            }
        }

        // Misses are not cached, so a missing name repeats the full walk on every call.
        putCached(key, f);
        return f;
    }

    /**
     * 获取Field
     */
    public static <T> T getField(Object obj, @NonNull String fieldName) {
        Field field = findField(obj, fieldName);
        if (field != null) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            Object result = null;
            try {
                // An IllegalAccessException is printed and yields null; the unchecked cast means a
                // wrong T shows up only at the caller's assignment.
                result = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return (T) result;
        }
        return null;
    }

    /**
     * 获取Method
     */
    public static  Method findMethod(Object object, @NonNull String methodName, Class<?>... parameterTypes) {
        if (object == null) {
            return null;
        }
        Class clazz;
        if (object instanceof Class) {
            clazz = (Class) object;
        } else {
            clazz = object.getClass();
        }

        String key = buildKey(object, methodName, parameterTypes);
        Method m = getCached(key);
        if (m != null) {
            return m;
        }

        while (clazz != null) {
            try {
                // Parameter types must match the declaration exactly; no widening or boxing is
                // tried.
                m = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (m != null) {
                    if (!m.isAccessible()) {
                        m.setAccessible(true);
                    }
                    break;
                }
            } catch (NoSuchMethodException ex) {
                /* ignore */
            }
            clazz = clazz.getSuperclass();
        }

        putCached(key, m);
        return m;
    }

    /**
     * 调用method
     */
    public static <T> T invokeMethod(Object object, @NonNull String methodName, Class parameterTypes[], Object... arguments) {
        // Any exception, including one thrown by the invoked method itself, is printed and turned
        // into null.
        try {
            Method m = findMethod(object, methodName, parameterTypes);
            if (m != null) {
                return (T) m.invoke(object, arguments);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 调用method
     */
    public static <T> T invokeMethodWithArgs(Object object, @NonNull String methodName, Object... arguments) {
        Class[] parameterTypes = new Class[arguments == null ? 0 : arguments.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            // Types come from each argument's runtime class, so a method declared with int is not
            // found when 5 is passed, because 5 yields Integer.
            parameterTypes[i] = arguments != null ? arguments[i].getClass() : null;
        }
        return invokeMethod(object, methodName, parameterTypes, arguments);
    }

    /**
     * 缓存field或者Method
     */
    private static void putCached(String key, AccessibleObject m) {
        if (m != null) {
            synchronized (memberCache) {
                memberCache.put(key, m);
            }
        }
    }

}
