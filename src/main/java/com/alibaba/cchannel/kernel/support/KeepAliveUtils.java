/*
 * Picks a keep-alive value from the current connection. Wifi gets 180, and any mobile connection
 * gets 1200 whatever carrier NetworkUtils reports, since each carrier constant and the default are
 * all 1200.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;

import com.alibaba.cpush.codec.support.NetworkInfo;

public class KeepAliveUtils {


    private static final int keepAlive_for_china_unicom = 1200;
    private static final int keepAlive_for_china_telecom = 1200;
    private static final int keepAlive_for_china_mobile = 1200;

    // 默认的为移动网络的
    private static final int defaultMobileKeepAlive = 1200;

    // wifi下的keepalive值
    private static final int wifiKeepAlive = 180;

    /**
     *
     * 获取到系统对应的keepalive值.
     */
    public static int getKeepAliveTime(Context context) {

        int keep_alive = defaultMobileKeepAlive;
        // Wifi is checked first, so the carrier lookup only runs off wifi.
        if (NetworkUtils.isWifi(context)) {
            keep_alive = wifiKeepAlive;
        } else {
            NetworkInfo.NetworkSP networkSP = NetworkUtils.getNetworkSP(context);
            // A carrier value outside the listed cases falls to default and keeps the initial
            // mobile value.
            switch (networkSP) {
                case CHINA_MOBILE:
                    keep_alive = keepAlive_for_china_mobile;
                    break;
                case CHINA_UNICOM:
                    keep_alive = keepAlive_for_china_unicom;
                    break;
                case CHINA_TELECOM:
                    keep_alive = keepAlive_for_china_telecom;
                    break;
                case UNKNOWN:
                    keep_alive = defaultMobileKeepAlive;
                    break;
                default: break;


            }
        }


        return keep_alive;

    }
}
