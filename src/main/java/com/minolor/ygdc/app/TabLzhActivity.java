/*
 * Tab entry giving the shared activity stack the id and class of LzhActivity.
 */
package com.minolor.ygdc.app;

import com.minolor.ygdc.ActivityStack;

public class TabLzhActivity extends ActivityStack {
	@Override
	public String getIdString() {
		return "LzhActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return LzhActivity.class;
	}
}
