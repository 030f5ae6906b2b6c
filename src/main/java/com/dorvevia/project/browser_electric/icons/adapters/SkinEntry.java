/*
 * Holds a skin's name and type, unchanged after construction. Either may be null, because
 * SkinListParser passes the attribute values straight in.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

/**
 * A skin of assets/skinlist.xml: "internal" skins are drawables browser_bg_cubes_&lt;name&gt;, the
 * others a PNG under Constants.skinsDir.
 */
public class SkinEntry {

	private final String name;
	private final String type;

	public SkinEntry(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
