/*
 * Stand-in for the game store client's recommendation bean (the real client is not available).
 */
package com.privaria.easyplay.bean.rom;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable {

	private final List<Application> apps;

	public Recommend(List<Application> apps) {
		this.apps = apps;
	}

	public List<Application> getApps() {
		return apps;
	}
}
