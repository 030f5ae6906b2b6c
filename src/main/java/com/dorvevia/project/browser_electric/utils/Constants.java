/*
 * Holds process-wide settings and shared mutable state as static fields: search URL templates, a
 * desktop browser user agent, the theme name, content provider authorities, storage paths, and
 * untyped maps and a list that other classes read and write directly.
 */
package com.dorvevia.project.browser_electric.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	/**
	 * In each search template, the %s marks where the search query goes.
	 */
	public static  String googleSearchUrl = "http://www.google.com.hk/m?q=%s";
	public static  String baiduSearchUrl="http://www.baidu.com/s?wd=%s";
	public static  String easouSearchUrl="http://i.easou.com/s.m?q=%s";
	public static String defaultSearchUrl = "";

	public static  String userAgent ="Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7";
	public static  String theme = "yellow";
	/**
	 * Both storage paths are computed once, when the class loads, from the external storage root
	 * at that moment.
	 */
	public static final String skinsDir = Environment.getExternalStorageDirectory().getPath()+"/17VEEBrowser_Electric/skins";
	public static String bookmarksProviderAuthority = "com.dorvevia.project.browser_electric.providers.bookmarkscontentprovider";
    public static String weaveProviderAuthority = "com.dorvevia.project.browser_electric.providers.weavecontentprovider";
	/**
	 * These are plain HashMaps with no synchronization, shared by every caller.
	 */
	public static  HashMap pendingTasks = new HashMap();
	public static  HashMap iconMap = new HashMap();
	public static  HashMap titleMap = new HashMap();

	public static final String linkIconsDir = Environment.getExternalStorageDirectory().getPath()+"/17VEEBrowser_Electric/linkicons";
	
	public static  ArrayList items;
}
