/*
 * Two-level holder whose data object carries one BrandInfo. PPTData is a static nested class, so
 * it can be created without a PPTBean instance.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 品牌上下新接口的返回：data.brand_info 为品牌团列表
 */
public class PPTBean {

	private PPTData data;

	public PPTData getData() {
		return data;
	}

	public void setData(PPTData data) {
		this.data = data;
	}

	public static class PPTData {

		private BrandInfo brand_info;

		public BrandInfo getBrand_info() {
			return brand_info;
		}

		public void setBrand_info(BrandInfo brand_info) {
			this.brand_info = brand_info;
		}
	}
}
