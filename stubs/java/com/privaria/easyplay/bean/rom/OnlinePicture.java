/*
 * Stand-in for the game store client's screenshot bean (the real client is not available).
 */
package com.privaria.easyplay.bean.rom;

import java.io.Serializable;

public class OnlinePicture implements Serializable {

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
