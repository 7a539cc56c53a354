/*
 * Stand-in for an outside location service's client: once started, requestLocation reads the
 * device's current fix (the last known GPS fix, else the network one) and hands it to the listener;
 * with no fix it hands nothing.
 */
package com.example.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationClient {

	private final LocationManager manager;
	private final LocationListener listener;
	private boolean started;

	public LocationClient(Context context, LocationListener listener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix != null) {
			listener.onLocationChanged(fix);
		}
	}
}
