/*
 * Request codes kept as strings, plus the endpoint address they go with; the class holds only
 * constants, so callers read the fields directly.
 */
package com.qy.selfrd.Http;

public class API {
	
	/**
	 * 应用升级
	 */
	public static final String APP_UPDATE = "1000";
	/**
	 * 广告配置
	 */
	public static final String AD_CONFIG = "1001";
	/**
	 * 广告上报
	 */
	public static final String AD_UPLOAD = "1002";
	public static final String AD_DOWNLOAD = "1004";
	public static final String AD_UPLOAD_APPS = "1005";
	/**
	 * QySDK广告上报
	 */
	public static final String AD_QY_UPLOAD = "1006";
	/**
	 * The codes are not declared in numeric order; only each string value matters, not where it
	 * sits in the class.
	 */
	public static final String APP_UPDATE_ASSETS = "1003";
	public static final String AD_VIDEO = "1008";
	/**
	 * 接口地址
	 */
	public static final String HOME = "https://ads.example/interfaces.do";
}
