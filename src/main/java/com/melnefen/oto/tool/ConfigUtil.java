/*
 * Holds the WeChat app id as a public static string that other code reads.
 */
package com.melnefen.oto.tool;

public class ConfigUtil {

	
	public static String Wechat_Appid="YOUR_WECHAT_APPID"; // APPID
	
	
	
}
