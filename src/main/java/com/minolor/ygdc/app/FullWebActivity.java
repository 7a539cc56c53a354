/*
 * Full-screen web page with no banner or back area; its address must come from the url intent
 * extra, since getUrl returns null here.
 */
package com.minolor.ygdc.app;

import android.os.Bundle;

/**
 * 不支持标题栏显示 由WEB页面动态控制
 */
public class FullWebActivity extends BaseWebActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        reloadData();
    }
	
	@Override
	protected boolean hasBanner() {
		return false;
	}
	
	@Override
	protected boolean hasBack() {
		return false;
	}
}
