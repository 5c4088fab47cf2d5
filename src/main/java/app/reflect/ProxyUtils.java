/*
 * Builds dynamic proxies of interfaces that forward each call reflectively to a target object.
 * Each called method is resolved again inside the target's own class loader, so the interface
 * class may come from another loader. wrapHandler creates the forwarding handler, createProxy
 * binds a handler to an interface, and unwrapTarget recovers the target. A null input to any of
 * these three yields null.
 */
package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    /**
     * Because Proxy.newProxyInstance requires it, type must be an interface. The proxy is defined
     * in this class's loader.
     */
    @Nullable
    public static <T> T createProxy(@NonNull Class<T> type,
                                    @Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(),
                new Class<?>[]{type }, invocationHandler));
    }
/**
 * Outside eng or userdebug builds, only an exact match counts. On those builds, host "a.b" also
 * matches an entry "a.b:dev".
 */
public static boolean containsWithDev(Collection<String> allowedHosts, String host) {
    return allowedHosts.contains(host)
            || (isDebugBuild() && allowedHosts.contains(host + ":dev"));
}
    private static boolean isDebugBuild() {
        String type = Build.TYPE;
        return "eng".equals(type) || "userdebug".equals(type);
    }
    @Nullable
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static InvocationHandler wrapHandler(@Nullable Object target) {
        if (target == null) {
            return null;
        }
        return new DelegatingHandler(target);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private static class DelegatingHandler implements InvocationHandler {

        private final Object target;

        public DelegatingHandler(@NonNull Object target) {
            this.target = target;
        }

        @NonNull
        public Object getTarget() {
            return target;
        }

        /**
         * Exceptions thrown by the target are rethrown unwrapped, so callers see the original.
         * Other reflective failures become a RuntimeException naming the method.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            ClassLoader targetClassLoader = target.getClass().getClassLoader();
            try {
                Method methodToCall = resolveMethod(method, targetClassLoader);
                return methodToCall.invoke(target, args);
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            } catch (ReflectiveOperationException exception) {
                throw new RuntimeException("Reflection failed for method " + method, exception);
            }
        }
    }

    /**
     * Loads and initialises the declaring class by name in the given loader, then finds a method
     * with the same name and parameter types. getDeclaredMethod skips inherited methods, and the
     * parameter classes come from the original method, so they must be the same classes the
     * target's class uses.
     */
    public static Method resolveMethod(Method method, ClassLoader targetClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        Class<?> targetClass = Class.forName(method.getDeclaringClass().getName(),
                true, targetClassLoader);
        Class<?>[] parameterTypes = method.getParameterTypes();

        return targetClass.getDeclaredMethod(method.getName(), parameterTypes);
    }

    /**
     * The handler must come from wrapHandler. Any other InvocationHandler fails the cast with a
     * ClassCastException.
     */
    @Nullable
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static Object unwrapTarget(@Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return ((DelegatingHandler) invocationHandler).getTarget();
    }
}
