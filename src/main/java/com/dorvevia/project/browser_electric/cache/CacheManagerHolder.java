package com.dorvevia.project.browser_electric.cache;

/**
 * 持有<code>CacheManager</code>单例的类
 */
final class CacheManagerHolder {
	
	/**
	 * 单例<code>CacheManager</code>对象
	 */
	static final CacheManager instance = new CacheManager();
}
