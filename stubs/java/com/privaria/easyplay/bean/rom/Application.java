/*
 * Stand-in for the game store client's game bean (the real client is not available): the fields
 * that the app reads and GamesUpdateUtils fills.
 */
package com.privaria.easyplay.bean.rom;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Application implements Serializable {

	private int id;
	private String appName;
	private String description;
	private Integer downloadNum;
	private String appTypeName;
	private String downloadUrl;
	private String icon;
	private String icon4Famous;
	private String packageName;
	private String size;
	private String version;
	private Date uploadTime;
	private List<OnlinePicture> pics;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Integer getDownloadNum() { return downloadNum; }
	public void setDownloadNum(Integer downloadNum) { this.downloadNum = downloadNum; }
	public String getAppTypeName() { return appTypeName; }
	public void setAppTypeName(String appTypeName) { this.appTypeName = appTypeName; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getIcon4Famous() { return icon4Famous; }
	public void setIcon4Famous(String icon4Famous) { this.icon4Famous = icon4Famous; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public Date getUploadTime() { return uploadTime; }
	public void setUploadTime(Date uploadTime) { this.uploadTime = uploadTime; }
	public List<OnlinePicture> getPics() { return pics; }
	public void setPics(List<OnlinePicture> pics) { this.pics = pics; }
}
