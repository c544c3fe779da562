/*
 * Throttles clicks across the app through one static timestamp shared by every caller.
 */
package com.dravalio.huipinzhe.utils;

public class ButtonUtil
{
    private static long lastClickTime;
    
    public static boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        boolean flag;
        // A click within 800 ms of the last accepted click counts as fast and leaves the timestamp
        // unchanged, so the window is measured from that accepted click.
        if (time - lastClickTime < 800)
        {
            flag = true;
        }
        else
        {
            lastClickTime = time;
            flag = false;
        }
        return flag;
    }
}
