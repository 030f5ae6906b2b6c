/*
 * An immutable title and URL pair, set once in the constructor; neither value is checked, so
 * either may be null.
 */
package com.dorvevia.project.browser_electric.icons.model;

/**
 * A bookmark of the bookmarks provider.
 */
public class StockBookmark {

	private final String title;
	private final String url;

	public StockBookmark(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
