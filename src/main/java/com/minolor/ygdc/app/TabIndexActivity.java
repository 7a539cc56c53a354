/*
 * Tab entry giving the shared activity stack the id and class of IndexActivity.
 */
package com.minolor.ygdc.app;

import com.minolor.ygdc.ActivityStack;

public class TabIndexActivity extends ActivityStack {
	@Override
	public String getIdString() {
		return "IndexActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return IndexActivity.class;
	}
}
