/*
 * Process-wide cache, reached through getInstance, that holds game and download lists loaded
 * lazily from GameListStore. It also holds a list of download items, caller-supplied list data and
 * a SharedPreferences reference set by callers. Each list getter loads once and then returns the
 * same list until its clear method sets the field back to null, so the next call reads the store
 * again. Only removeEntry and removeExpired are synchronized.
 */
package com.dorvevia.project.browser_electric.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.dorvevia.project.browser_electric.icons.GameListStore;
import com.dorvevia.project.browser_electric.icons.model.DownloadItem;

/**
 * 缓存管理器
 * 单例类
 *
 */
public final class CacheManager {
	
	/**
	 * 游戏列表
	 */
	private List cachedGames = null;
	
	/**
	 * 保存的列表数据
	 */
	private List listData;
		
	/**
	 * 下载列表缓存
	 */
	private List cachedDownloads = null;
	/**
	 * 下载项缓存
	 */
	private List entries = new ArrayList();

	/**
	 *配置数据库
	 */
	private SharedPreferences prefs;
	
	
	/**
	 * Package-private; code outside the package gets the one instance held by CacheManagerHolder
	 * through getInstance.
	 */
	CacheManager() {

	}
	
	
	/**
	 *  获取缓存管理器的单例对象
	 * 
	 * @return <code>CacheManager</code> 单例对象
	 */
	static public CacheManager getInstance() {
		return CacheManagerHolder.instance;
	}

	/**
	 * 获取缓存的游戏列表数据
	 * @param context 安卓系统提供的Context对象
	 * @return 游戏列表未缓存时从<code>GameListStore</code>读取并缓存，返回缓存的游戏列表List数据
	 */
	public List getGames(Context context) {
		if (cachedGames == null) {
			final GameListStore s = new GameListStore(context);
			// The store is opened before reading and closed after; later calls return cachedGames
			// without opening it again until clearGames runs.
			s.open();
			cachedGames = s.getGames();
			s.close();
		}
		return cachedGames;
	}

	/**
	 * 清除缓存的游戏列表数据
	 */
	public void clearGames() {
		cachedGames = null;
	}
	
	
	synchronized public void removeEntry(int index) {
		entries.remove(index);
	}
	/**
	 * 设置SharedPreferences对象
	 * 
	 * @param prefs
	 */
	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;

	}
	
 	public void setListData(List listData) {
		this.listData = listData;
		
	}
	public List getListData() {
		return listData;
		
	}
 	/**
	 * 获取下载列表
	 * 
	 * @param context
	 * @return 缓存的下载列表
	 */
	public List getDownloads(Context context) {
		if (cachedDownloads == null) {
			final GameListStore d = new GameListStore(context);
			d.open();
			cachedDownloads = d.getDownloads();
			d.close();
		}
		return cachedDownloads;
	}
 
	/**
	 * 清除缓存列表数据
	 **/
	public void clearDownloads() {
		cachedDownloads = null;
	}


	/**
	 * 获取SharedPreferences 对象
	 * @return prefs
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}
	

	/**
	 * 获取下载项List集合数据
	 * @return
	 */
	public List getEntries() {
		return entries;
	}

	
	/**
	 * 移除已过期的下载项
	 */
	synchronized public void removeExpired() {
		List live = new ArrayList();
		for (Iterator i = this.entries.iterator(); i.hasNext();) {
			DownloadItem e = (DownloadItem) i.next();
			if (!e.isExpired()) {
				live.add(e);
			}
		}
		// Clearing the old list before swapping it means a caller still holding the list from
		// getEntries sees it emptied, while the live items exist only in the new list.
		entries.clear();
		entries = live;
	}

	
}
