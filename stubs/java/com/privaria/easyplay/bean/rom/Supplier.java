/*
 * Stand-in for the game store client's supplier bean (the real client is not available).
 */
package com.privaria.easyplay.bean.rom;

import java.io.Serializable;
import java.util.List;

public class Supplier implements Serializable {

	private final List<Application> apps;

	public Supplier(List<Application> apps) {
		this.apps = apps;
	}

	public List<Application> getApps() {
		return apps;
	}
}
