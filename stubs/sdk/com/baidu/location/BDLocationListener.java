/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not the real SDK.
 * Written from the app's own calls; only the members the app uses. A device stand-in:
 * the location it reports is the one a test set with LocationClient.setTestLocation.
 */
package com.baidu.location;

public interface BDLocationListener {

	/**
	 * A location result; null when there is no fix.
	 */
	void onReceiveLocation(BDLocation location);
}
