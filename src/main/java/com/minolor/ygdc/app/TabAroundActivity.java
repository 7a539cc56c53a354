/*
 * Tab entry giving the shared activity stack the id and class of AroundActivity.
 */
package com.minolor.ygdc.app;

import com.minolor.ygdc.ActivityStack;

public class TabAroundActivity extends ActivityStack {
	@Override
	public String getIdString() {
		return "AroundActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return AroundActivity.class;
	}
}
