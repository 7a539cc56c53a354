/*
 * Tab screen that loads the site's csc page from a fixed address through the shared web setup.
 */
package com.minolor.ygdc.app;

import android.os.Bundle;

public class PriceActivity extends BaseWebActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        reloadData();
    }

	@Override
	protected String getUrl() {
		return "http://shop.example/csc/main.action";
	}

}
