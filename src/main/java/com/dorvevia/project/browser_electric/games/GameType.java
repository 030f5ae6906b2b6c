/*
 * Serializable pair of a game category id and display name, set only through the two-argument
 * constructor.
 */
package com.dorvevia.project.browser_electric.games;

import java.io.Serializable;

public class GameType implements Serializable {

	private int typeId;
	private String typeName;

	public GameType() {

	}

	public GameType(int typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}
}
