/*
 * Serializable holder for one game list entry: id, name, two resolution strings, details, package
 * name and download URL. Every field has a setter, but only name, the second resolution and
 * package name have getters, so the other four fields can be set here but not read back through
 * this class.
 */
package com.dorvevia.project.browser_electric.bean;

import java.io.Serializable;

/**
 * 游戏列表信息类
 * 
 *
 */
public class GameListBeanAll implements Serializable{
	
	/**
	 * id
	 */
	private int id;
	
	/**
	 * 名字
	 */
	private String name;
	
	/**
	 * 分辨率1
	 */
	private String resolution1;
	
	/**
	 * 分辨率2
	 */
	private String resolution2;
	
	/**
	 * 详情
	 */
	private String details;
	
	/**
	 * 包名
	 */
	private String packagename;
	
	
	/**
	 * downloadurl
	 */
	private String downloadurl;
	
	public String getName() {
		return name;
	}
	

	public String getResolution2() {
		return resolution2;
	}

	public String getPackagename() {
		return packagename;
	}
	
	public void setDetails(String details)
	{
		this.details = details;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setId(int id) {
		this.id = id;
		
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackagename(String packagename) {
		this.packagename=packagename;
	}

	public void setResolution1(String resolution1) {
		this.resolution1 = resolution1;
	}

	public void setResolution2(String resolution2) {
		this.resolution2 = resolution2;
	}
	
	
}
