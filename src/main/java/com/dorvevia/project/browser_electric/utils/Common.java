/*
 * Global static state shared across the browser: download progress and status maps, content
 * provider authorities and table names, overlay and service references, and the window bookkeeping
 * used by WindowDialog and MainActivity. The window lists are kept parallel by index, so any code
 * adding or removing a window must update windowList, windowCounts and windowUrls together and
 * keep currentWindow in range. getBrowserService creates the remote Hessian proxy on first call
 * and then returns the cached one.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.caucho.hessian.client.HessianProxyFactory;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.Utils.DownloadServiceToken;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.platform.service.BrowserService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局变量类
 *
 */
public class Common {

	public static String serverUrl;
	public static String versionInfoPath;
	/**
	 * Keyed by an integer id; the values are integer progress and status entries.
	 */
	public static HashMap<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
	public static String downloadPath;
	public static HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
	public static String targetPackage;
	public static HashMap<Integer, DownloadStatus> downloadStatusMap = new HashMap<Integer, DownloadStatus>();

	public static String channelID = "";
	
	public static String WEAVE_AUTHORITY = "com.dorvevia.project.browser_electric.providers.weavecontentprovider";
	public static String WEAVE_BOOKMARKS_TABLE = "WEAVE_BOOKMARKS";

	public static String BOOKMARK_AUTHORITY = "com.dorvevia.project.browser_electric.providers.bookmarkscontentprovider";
	public static String BOOKMARKS_TABLE = "bookmarks";
	
	public static BrowserService browserService;
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams overlayParams;
	public static View overlayView;
	public static EasyPlayService easyPlayService;

	public static Intent launchIntent;
	public static DownloadServiceToken downloadServiceToken;

	//browser_electric窗口管理
	public static int DISPLAYINDEX = 0;
	/**
	 * One Integer per window; WindowDialog opens page 1 instead of the window's web view when the
	 * entry is above zero.
	 */
	public static ArrayList windowCounts = new ArrayList();
	/**
	 * One DrawableHolder per window, whose icon is the window thumbnail; its size is the window
	 * count.
	 */
	public static ArrayList windowList = new ArrayList();
	/**
	 * Keyed by window index, not by list position, so removals must shift keys by hand as
	 * WindowDialog.removeWindow does.
	 */
	public static HashMap windowUrls = new HashMap();
	/**
	 * Index into windowList of the window shown or about to be removed.
	 */
	public static int currentWindow = 0;
	public static String gameId;


	public static boolean[] slotsUsed = new boolean[10];
	public static boolean[] slotsFlags = new boolean[10];


	public static boolean mainPageFlag = false;
	public static boolean MainPageVisble = false;
	
	/**
	 * The proxy is built only while browserService is null; setting the field from elsewhere
	 * bypasses creation. Overloading is enabled so overloaded remote methods can be called, and a
	 * malformed service URL surfaces as MalformedURLException.
	 */
	public static BrowserService getBrowserService() throws MalformedURLException{
		if (browserService == null){
			HessianProxyFactory factory = new HessianProxyFactory();
			factory.setOverloadEnabled(true);
			browserService = (BrowserService) factory.create(BrowserService.class, "http://service.example:8080/platform-guide/hessian/browserService");
		}
		return browserService;
	}
}
