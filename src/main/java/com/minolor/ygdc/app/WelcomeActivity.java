/*
 * Startup screen that waits 1.5 seconds and then picks the next screen. The version file sets the
 * action flag, stored under screenVersion for BaseWebActivity to read. Action versions open
 * FullWebActivity at the site's ck page, a first non-action start opens SplashActivity, and every
 * other start opens MainTabActivity. The first-start flag in preferences is cleared the first time
 * it is checked.
 */
package com.minolor.ygdc.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minolor.ygdc.EddApplication;
import com.minolor.ygdc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * 开始启动页面
 */

public class WelcomeActivity extends Activity {

	/**
	 * Shared key: BaseWebActivity treats the stored value 1 as the action version.
	 */
	public final static String screenVersion = "is_action_version";
	
	EddApplication app = null;
	
	public boolean isActionVersion() {
		boolean result = false;
		
		String mark = null;
		final String ttname = "ygdc_version_type.txt";
		
		// A file at the SD card path overrides the copy bundled in assets.
		String sp = app.SYS_SDCARD_PATH+File.separator+ttname;
		BufferedReader bfr = null;
		
		File file = new File(sp);
		try {
			if(file.exists()) {
				bfr = new BufferedReader(new FileReader(file));	
			} else {
				bfr = new BufferedReader(new InputStreamReader(getAssets().open(ttname, AssetManager.ACCESS_UNKNOWN)));
			}
			
			mark = bfr.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(bfr != null) {
			try {
				bfr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only a first line reading action counts, in any case and with surrounding spaces, e.g. "
		// Action " gives true; a missing file, a read error or an empty file gives false.
		if(mark != null && mark.trim().equalsIgnoreCase("action")) {
			result = true;
		}
		
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		app = EddApplication.getInstance();
		
		// The thread only queues a delayed message; the handler was made on the UI thread, so the
		// routing runs there after 1500 ms.
		new Thread(new Runnable() {
			public void run() {
				if (gotoHomeHander != null)
					gotoHomeHander.sendEmptyMessageDelayed(0, 1500);
			}
		}).start();
	}

	private Handler gotoHomeHander = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			// If the screen is closing during the delay, no next screen is started.
			if (isFinishing())
				return;

			boolean isav = isActionVersion();
			// The flag is recomputed on every launch; in the check below isFirstStart runs before
			// !isav, so the first launch is recorded even in the action version, which skips the
			// guide.
			app.setAppValue(WelcomeActivity.screenVersion, isav ? 1 : 0);
			
			//判断是否是第一次开启应用  
	        if (isFirstStart() && !isav)  
	        {  
	            //如果是第一次启动，则先进入功能引导页  
	            intent.setClass(WelcomeActivity.this, SplashActivity.class);  
	        }  
	        else if(isav){
				// The action version starts at this fixed page in the banner-less web screen.
				intent.putExtra("url", "http://shop.example/main/ck.action");
				intent.setClass(WelcomeActivity.this, FullWebActivity.class);
	        }
	        else 
	        {  
	            //如果不是第一次启动app，则直接进入主界面  
	            intent.setClass(WelcomeActivity.this, MainTabActivity.class);  
	        }  
	  
	        startActivity(intent);  
	        finish(); 
		}
	};
	/**  
     * 保存用户是否是第一次启动应用  
     * @param isFirst  
     */  
    public void saveFirstStartStatus(boolean isFirst,int version){  
        // commit writes synchronously, so the flag is stored before the next screen starts.
        SharedPreferences prefereces = getSharedPreferences("guide_check_first",MODE_PRIVATE);  
        SharedPreferences.Editor edit = prefereces.edit();  
        edit.putBoolean("start_guide", isFirst);  
        edit.putInt("version", version);  
        edit.commit();  
    }  
    /**  
     * 判断是否是第一次启动应用  
     * @return  
     */  
    public boolean isFirstStart(){  
        // Reading has a side effect: false is written at once, so only the first call ever on this
        // device's app data returns true.
        SharedPreferences prefereces = getSharedPreferences("guide_check_first",MODE_PRIVATE);  
        boolean isFirst =  prefereces.getBoolean("start_guide", true);  
        prefereces.getInt("version", 0);  
        //记录已启动过
        saveFirstStartStatus(false, 0);  
        return isFirst;  
    }  
}
