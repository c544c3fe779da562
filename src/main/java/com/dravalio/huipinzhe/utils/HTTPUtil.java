/*
 * Declares a utility class with one static, parameterless post method.
 */
package com.dravalio.huipinzhe.utils;

public class HTTPUtil {

    public static void post() {

    }
}
