/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not the real SDK.
 * Written from the app's own calls; only the members the app uses. A device stand-in:
 * the location it reports is the one a test set with LocationClient.setTestLocation.
 */
package com.baidu.location;

/**
 * A location fix. Only the city is kept.
 */
public class BDLocation {

	private String city;

	public BDLocation() {
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
