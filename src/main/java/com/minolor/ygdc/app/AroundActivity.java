/*
 * Shows a nearby-search web page inside the shared web screen: getUrl supplies a fixed page on the
 * site host whose query wraps a second encoded address, and onCreate loads it once the views
 * exist.
 */
package com.minolor.ygdc.app;

import android.os.Bundle;

public class AroundActivity extends BaseWebActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        reloadData();
    }

	@Override
	protected String getUrl() {
		return "http://shop.example/common/outlink_loc.jsp?title=%E5%91%A8%E8%BE%B9%E6%9F%A5%E8%AF%A2&url=http%3A%2F%2Fmo.amap.com%2Faround%2F%3Fkeywords%3D%25E6%2599%25AF%25E7%2582%25B9%252C%25E5%258E%2595%25E6%2589%2580%252C%25E5%2595%2586%25E5%259C%25BA%252C%25E5%2585%25AC%25E4%25BA%25A4%252C%25E5%2581%259C%25E8%25BD%25A6%26defaultIndex%3D3%26defaultView%3Dlist%26searchRadius%3D3000%26key%3DYOUR_AMAP_KEY%26locations%3D";
	}
}
