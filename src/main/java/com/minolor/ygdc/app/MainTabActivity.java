/*
 * Builds the main screen's four tabs in a fixed order: index, price, lzh, then around. Each tab
 * gets an inflated indicator with its icon and title, and an intent that the tab host starts as
 * that tab's content activity.
 */
package com.minolor.ygdc.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.minolor.ygdc.R;

/**
 * 主界面: 四个标签页，各自由一个ActivityStack承载
 */
public class MainTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		addTab("index", "首页", R.drawable.tab_index, TabIndexActivity.class);
		addTab("price", "价格", R.drawable.tab_price, TabPriceActivity.class);
		addTab("lzh", "老字号", R.drawable.tab_lzh, TabLzhActivity.class);
		addTab("around", "周边", R.drawable.tab_around, TabAroundActivity.class);
	}

	private void addTab(String tag, String title, int icon, Class<?> cls) {
		TabHost tabHost = getTabHost();
		// The indicator is inflated without attaching to the tab widget, because the TabHost adds
		// it itself when the tab is added.
		View indicator = getLayoutInflater().inflate(R.layout.main_tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
	}
}
