/*
 * Reads platform system properties through reflection on a class looked up once by name. Each
 * getter finds the named static method on every call and turns any failure, including an
 * unavailable class, into null or the caller's default.
 */
package system.version;

import java.lang.reflect.Method;

/**
 * Uses reflection to access internal [SystemProperties] in a version agnostic way.
 */
public class SystemProperties {

    /**
     * Null when the class cannot be found; the getters then fail inside their try blocks and
     * return their fallbacks.
     */
    private static final Class systemPropertiesClass = loadSystemPropertiesClass();

    public static String get(String key) {
        try {
            final Method get = systemPropertiesClass.getMethod("get", String.class);
            // The target method is static, so the receiver passed to invoke is null.
            return (String) get.invoke(null, key);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            final Method getBoolean = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            // The cast unboxes the returned Boolean; any failed step returns defaultValue instead.
            return (Boolean) getBoolean.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            final Method getInt = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private static Class loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
