/*
 * The application: keeps the screen size, the external storage path, the app's stored values and
 * the location client, whose fixes are kept as JSON in jsonLoc and announced by the broadcast
 * broadcast_location_notify.
 */
package com.minolor.ygdc;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.example.location.LocationClient;
import com.google.gson.JsonObject;

public class EddApplication extends Application {

	/**
	 * Set once in onCreate, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static EddApplication instance;

	/**
	 * Read once in onCreate from the external storage directory and not updated afterwards.
	 */
	public String SYS_SDCARD_PATH;

	public int mScreenWidth;
	public int mScreenHeight;
	// 屏幕宽度(dp)
	public int mLogicalWidth;

	public LocationClient mLocationClient;
	// 最近一次定位: {"latitude":..,"longitude":..}
	public String jsonLoc;

	private SharedPreferences mAppValues;

	public static EddApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		SYS_SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Pixels divided by density, truncated to int, give the width in dp. For example, 1080 px
		// at density 3.0 gives 360.
		mLogicalWidth = (int) (dm.widthPixels / dm.density);

		mAppValues = getSharedPreferences("app_values", MODE_PRIVATE);

		// The client is built here but this method never starts it. Its listener turns each fix
		// into JSON in jsonLoc, then broadcasts.
		mLocationClient = new LocationClient(this, new LocationListener() {
			public void onLocationChanged(Location location) {
				JsonObject loc = new JsonObject();
				loc.addProperty("latitude", location.getLatitude());
				loc.addProperty("longitude", location.getLongitude());
				// jsonLoc is written before the broadcast is sent, so a receiver reading it sees
				// the new fix, for example {"latitude":39.93,"longitude":116.41}.
				jsonLoc = loc.toString();
				sendBroadcast(new Intent("broadcast_location_notify"));
			}
		});
	}

	/**
	 * Stores the int as its decimal string so it reads back through getAppString. commit writes
	 * synchronously.
	 */
	public void setAppValue(String key, int value) {
		mAppValues.edit().putString(key, String.valueOf(value)).commit();
	}

	/**
	 * Returns null for a key that was never set.
	 */
	public String getAppString(String key) {
		return mAppValues.getString(key, null);
	}

	public boolean hasNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as no network.
		return info != null && info.isConnected();
	}
}
