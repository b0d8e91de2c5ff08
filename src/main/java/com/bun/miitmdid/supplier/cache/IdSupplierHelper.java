/*
 * Declares a helper whose state lives in private static fields and whose behaviour is entirely
 * native: every method except the private constructor is declared native, so the Java side
 * supplies only field storage and call signatures.
 */
package com.bun.miitmdid.supplier.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * IdSupplier帮助类，方法均由本地库实现
 */
public class IdSupplierHelper {
    /**
     * These fields are static, so one copy is shared by every instance and caller in the process.
     */
    private static Object lock = new Object();
    private static IdSupplierHelper instance;
    private static Context context;

    /**
     * Starts false, and the handler fields below start null until something assigns them.
     */
    private static boolean initialized;
    private static IdListener listener;
    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    /**
     * All four cached strings start as null.
     */
    private static String firstCachedValue = null;
    private static String secondCachedValue = null;
    private static String thirdCachedValue = null;
    private static String fourthCachedValue = null;

    private static IdCallback primaryCallback;
    private static IdCallback secondaryCallback;
    private static IdCallback fallbackCallback;

    /**
     * Private, so other Java classes can obtain an instance only through the static a(Context).
     */
    private IdSupplierHelper() {
    }

    /**
     * 拿到IdSupplierHelper实例
     *
     * @param context 上下文
     * @return IdSupplierHelper实例
     */
    public native static IdSupplierHelper a(Context context);

    /**
     * 通过key获取对应id value
     *
     * @param key id type
     * @return 对应id value
     */
    public native String a(String key);

    /**
     * 通过key获取对应id
     *
     * @param key id type
     * @param defaultValue 默认值
     */
    public native static String a(String key, String defaultValue);

    /**
     * 初始化IdSuppliers
     */
    private native static void a(Context context, int type, String arg);

    /**
     * 设置该IdSuppliers的标识符
     *
     * @param type       标识符类型
     * @param identifier 标识符
     */
    public native void a(int type, String identifier);

    private native void b(int sup, String identifier);

    /**
     * Package-private and static, like access$800 and access$900, so only classes in this package
     * can call them, without an instance.
     */
    static native String access$700(String strIdentifier);

    /**
     * 是否支持获取
     *
     * @return 是否支持获取。
     */
    public native boolean a();

    /**
     * 对当前进程的IdSuppliers进行反初始化。
     */
    public native static void c();

    static native IdListener access$800();

    static native Object access$900();

    private static native void f();

    /**
     * 获取OAID
     */
    public native String b();

    public native String b(String key);
}
