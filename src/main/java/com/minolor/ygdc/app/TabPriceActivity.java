/*
 * Tab entry giving the shared activity stack the id and class of PriceActivity.
 */
package com.minolor.ygdc.app;

import com.minolor.ygdc.ActivityStack;

public class TabPriceActivity extends ActivityStack {
	@Override
	public String getIdString() {
		return "PriceActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return PriceActivity.class;
	}
}
