/*
 * Declares page and shop list lookups by code, plus version queries; getVersion takes no code.
 */
package com.privaria.platform.service;

import java.util.ArrayList;

public interface  BrowserService{
	
	public ArrayList getPageList(int id,String code);
	
	public ArrayList getShopList(String code);
	
	public int getVersion();
	
	public int getShopVersion(String code);
}
