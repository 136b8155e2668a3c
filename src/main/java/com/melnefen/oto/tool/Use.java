/*
 * Base server address for requests and image paths; SixWomanFragment appends "/goods/getGoods.do"
 * to URL.
 */
package com.melnefen.oto.tool;

public class Use {
	public static final String URL = "http://203.0.113.10:8080/xyo";
	public static final String URL_IMAGE = "http://203.0.113.10:8080";
}
