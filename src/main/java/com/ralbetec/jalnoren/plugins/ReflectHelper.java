package com.ralbetec.jalnoren.plugins;

import com.jalnoren.util.Logger;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

/**
 * 反射调用引擎主界面的方法
 */
public class ReflectHelper {

    /**
     * Calls the public method methodName, looked up with the given parameter types, on the
     * running engine activity when it is of className (a static method needs no instance).
     * Failures are logged and give null, so callers need no checked exceptions.
     */
    public static Object invokeMethod(String className, String methodName, Object[] args, Class<?>... types) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, types);
            Object target = cls.isInstance(UnityPlayer.currentActivity) ? UnityPlayer.currentActivity : null;
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
