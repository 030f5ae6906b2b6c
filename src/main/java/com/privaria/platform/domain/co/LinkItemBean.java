/*
 * Serializable value object for one link; the no-argument constructor leaves all three fields
 * null, and with no setters in this code only the three-argument constructor gives them values.
 */
package com.privaria.platform.domain.co;

import java.io.Serializable;

/**
 * One link of the front page or the shop list, as BrowserService sends it: its title, the image
 * it shows and the page that a tap opens.
 */
public class LinkItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String imgUrl;
	private String linkUrl;

	public LinkItemBean() {
	}

	public LinkItemBean(String title, String imgUrl, String linkUrl) {
		this.title = title;
		this.imgUrl = imgUrl;
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
