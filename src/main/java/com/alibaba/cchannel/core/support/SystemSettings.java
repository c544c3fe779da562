/*
 * Holds two mutable client settings, a server URL string and a production model that starts as
 * RELEASE, beside two string key constants.
 */
package com.alibaba.cchannel.core.support;

import com.alibaba.cchannel.core.ServiceContainer;

public class SystemSettings {

	public static final String CONFIG_VIP_URL = "vipServerURL";
	public static final String CONFIG_PRODUCTION = "production";

	public String vipServerURL = "http://203.0.113.16/init.html";

	public ServiceContainer.ProductionModel productionModel = ServiceContainer.ProductionModel.RELEASE;

}
