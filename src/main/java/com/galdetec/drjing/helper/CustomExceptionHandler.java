/*
 * Logs any uncaught exception with its thread name and stack trace, then passes it to the default
 * handler captured when this object was built.
 */
package com.galdetec.drjing.helper;

import android.util.Log;

/**
 * 全局异常捕获：记录未捕获的异常，再交给原来的处理者（进程照常结束）。
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CustomExceptionHandler";

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
