package com.dravalio.huipinzhe.bean;

/**
 * 今日推荐的分类
 */
public class Category_Info extends Index_Info {
}
