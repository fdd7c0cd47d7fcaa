/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not the real SDK.
 * Written from the app's own calls; only the members the app uses. A device stand-in:
 * the location it reports is the one a test set with LocationClient.setTestLocation.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start() posts one result to the main thread: the location set by setTestLocation, or null
 * (no fix) when none is set. Each registered listener gets it, unless stop() was called first.
 */
public class LocationClient {

	private static BDLocation testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = testLocation;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	// ---- for tests ----

	/** The location every client reports from now on; null means no fix. */
	public static synchronized void setTestLocation(BDLocation location) {
		testLocation = location;
	}
}
