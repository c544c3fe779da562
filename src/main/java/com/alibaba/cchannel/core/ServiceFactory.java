/*
 * Loads a DynamicService implementation from an external dex library and lets callers swap the
 * thread's context class loader to that library and back. The loader created by the last
 * createServiceFromExternalLib call is kept in a static field that both switch methods share.
 */
package com.alibaba.cchannel.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;

import java.io.File;

class ServiceFactory {
    private static final String TAG = "ServiceFactory";

    private static ClassLoader externalClassLoader;

    /**
     * Returns the previous context loader so the caller can restore it with
     * switchToMainClassloader; before any library is loaded, nothing is changed.
     */
    public static ClassLoader switchToExternalClassloader() {
        ClassLoader mainClassLoader = Thread.currentThread().getContextClassLoader();
        if (externalClassLoader != null) {
            Thread.currentThread().setContextClassLoader(externalClassLoader);
        }
        return mainClassLoader;
    }

    public static void switchToMainClassloader(ClassLoader classLoader) {
        if (classLoader != null) {
            Thread.currentThread().setContextClassLoader(classLoader);
        }
    }

    public static DynamicService createServiceFromExternalLib(Context context, File sdkCachePath,
                                                        String serviceClassName) {
        externalClassLoader = DynamicLibLoaderUtils
            .createDexClassLoader(context, sdkCachePath, context.getClassLoader());
        DynamicService service = null;
        if (externalClassLoader != null) {
            try {
                Class<?> clazz = externalClassLoader.loadClass(serviceClassName);
                // Needs a public no-argument constructor; a missing class, a failed construction
                // or a class that does not implement DynamicService is caught below and yields
                // null.
                service = (DynamicService) clazz.newInstance();

            } catch (Throwable e) {
                Log.e(TAG, "failed to load class", e);
                service = null;
            }
        }
        return service;
    }

}
