/*
 * Holds three ad slot names as static strings for other classes to read.
 */
package com.zaltetia.ultimateRemix.util;

/**
 * 广告位 id.
 */
public class AdsUtil {
	public static String str_Ads_ringresorce = "ringresorce";
	public static String str_Ads_ringresorce2 = "ringresorce2";
	public static String str_Ads_ringresorce3 = "ringresorce3";
}
