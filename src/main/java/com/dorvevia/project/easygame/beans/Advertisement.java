/*
 * Immutable, serializable holder for one game list as the constructor receives it; every field is
 * final, set once, and returned unchanged by its getter.
 */
package com.dorvevia.project.easygame.beans;

import java.io.Serializable;

/**
 * What a game list shows: the list's id, its type (3 top lists, 4 recommendation, 5 supplier,
 * 7 latest, 8 hottest, 9 DIY list) and its title.
 */
public class Advertisement implements Serializable {

	private final int id;
	private final int type;
	private final String title;

	public Advertisement(int id, int type, String title) {
		this.id = id;
		this.type = type;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
