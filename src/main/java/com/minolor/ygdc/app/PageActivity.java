/*
 * Opens the address passed as the url extra and keeps later links in the same view, with a back
 * button.
 */
package com.minolor.ygdc.app;

import android.os.Bundle;

public class PageActivity extends BaseWebActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        reloadData();
    }
	
	@Override
	protected boolean hasBack() {
		return true;
	}
}
