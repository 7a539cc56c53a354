/*
 * Tab screen that loads the site's main page from a fixed address through the shared web setup.
 */
package com.minolor.ygdc.app;

import android.os.Bundle;

public class IndexActivity extends BaseWebActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        reloadData();
    }

	@Override
	protected String getUrl() {
		return "http://shop.example/main/main.action";
	}
}
