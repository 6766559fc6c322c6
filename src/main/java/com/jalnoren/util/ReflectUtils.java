/*
 * Looks up and calls methods and constructors by name through Java reflection, passing every
 * lookup or invocation failure to the caller as a checked exception. Instance calls resolve
 * against the object's runtime class; static calls and new instances first load the class by its
 * fully qualified name with Class.forName.
 */
package com.jalnoren.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射动态调用类的方法
 */
public class ReflectUtils {

    /**
     * 反射调用，获取指定类的指定方法, 并执行
     */
    public static Object invokeMethod(Object obj, String methodName)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class cl = obj.getClass();
        // getMethod finds only public methods, including inherited ones, and here only the one
        // with no parameters.
        Method method = cl.getMethod(methodName);
        return method.invoke(obj);
    }

    /**
     * 反射调用，获取指定类的指定方法, 并执行
     */
    public static Object invokeMethodWithArgs(Object obj, String methodName,
                                              Object... params) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class cls = obj.getClass();
        Class[] argtypes = new Class[params.length];
        for (int i = 0, len = params.length; i < len; i++) {
            // Parameter types come from each argument's runtime class, so every argument must be
            // non-null and the target must declare exactly those types: an Integer argument will
            // not match a method declared with int, giving NoSuchMethodException.
            argtypes[i] = params[i].getClass();
        }
        Method method = cls.getMethod(methodName, argtypes);
        return method.invoke(obj, params);
    }

    /**
     * 反射获取类对象,构造函数不需要带参数的,用于反射启动类
     */
    public static Object newInstance(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        // Requires a public no-argument constructor.
        Constructor constructor = clazz.getConstructor();
        return constructor.newInstance();
    }

    /**
     * 反射获取类对象，并调用静态方法
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Object[] params) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> cls = Class.forName(className);
        Class[] argtypes = new Class[params.length];
        for (int i = 0, len = params.length; i < len; i++) {
            argtypes[i] = params[i].getClass();
        }
        Method method = cls.getMethod(methodName, argtypes);
        return method.invoke(null, params);
    }


    /**
     * 反射获取类对象，并调用指定方法(非静态)
     * 只能调用本类方法，不能调用父类方法
     */
    public static void invokeDeclaredMethod(String className, String methodName)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> cls = Class.forName(className);
        Object object = cls.newInstance();
        // getDeclaredMethod sees any visibility but only methods declared in this class; without
        // setAccessible, one not accessible from here fails with IllegalAccessException.
        Method method = cls.getDeclaredMethod(methodName);
        method.invoke(object);
    }
}
