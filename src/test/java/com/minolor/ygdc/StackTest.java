/*
 * Robolectric tests of a tab's page stack, run on a tab whose first page records the result handed
 * to it. They check that finishing a pushed page, or pressing back on it, leaves one page shown
 * and passes the result down. They also check that a result sent to the tab reaches the page on
 * top. openTab registers both page classes with the package manager before building the tab, and
 * each test starts from the tab's first page.
 */
package com.minolor.ygdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.minolor.ygdc.app.Host;
import com.minolor.ygdc.app.IndexActivity;
import com.minolor.ygdc.app.PageActivity;
import com.minolor.ygdc.app.TabIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StackTest extends Host {

	/** A tab's first page that records the result handed to it. */
	public static class FirstPage extends IndexActivity {
		/**
		 * Request and result codes as delivered. It stays null until a result arrives.
		 */
		int[] received;
		Intent receivedData;

		@Override
		public void msOnFinishResult(int requestCode, int resultCode, Intent data) {
			received = new int[] {requestCode, resultCode};
			receivedData = data;
		}
	}

	/** A pushed page of another class that records a result handed to the stack. */
	public static class ResultPage extends PageActivity {
		int[] received;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			received = new int[] {requestCode, resultCode};
		}
	}

	public static class Tab extends TabIndexActivity {
		@Override
		public Class<?> getMyClass() {
			return FirstPage.class;
		}
	}

	private Tab tab;
	private FirstPage first;

	@Before
	public void openTab() {
		// Registers each page class with the shadow package manager so intents for them resolve
		// when the stack starts them.
		for (Class<?> page : new Class<?>[] {FirstPage.class, ResultPage.class}) {
			ActivityInfo info = new ActivityInfo();
			info.name = page.getName();
			info.packageName = RuntimeEnvironment.getApplication().getPackageName();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		}
		tab = Robolectric.buildActivity(Tab.class).setup().get();
		first = (FirstPage) tab.getCurrentActivity();
	}

	/**
	 * Checks that the stack is back to one page, the finished page is destroyed, and the first
	 * page's window is again the tab's content view.
	 */
	private void assertShowsFirstPage(BaseActivity finished) {
		assertEquals(1, tab.stack.size());
		assertTrue(finished.isDestroyed());
		assertSame(first.getWindow().getDecorView(), ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void finishedPageHandsItsResultToThePageBelow() {
		first.msStartActivity("page", PageActivity.class);
		BaseActivity page = (BaseActivity) tab.getCurrentActivity();
		assertTrue(page instanceof PageActivity);
		Intent data = new Intent().putExtra("id", 9);
		page.msSetResult(5, data);
		page.finish();

		assertShowsFirstPage(page);
		// A page opened through msStartActivity hands down request code 0, with the 5 set by
		// msSetResult and the same Intent object.
		assertArrayEquals(new int[] {0, 5}, first.received);
		assertSame(data, first.receivedData);
	}

	@Test
	public void backOnPushedPageReturnsWithItsRequestCode() {
		tab.push("page", new Intent(tab, PageActivity.class), 7);
		BaseActivity page = (BaseActivity) tab.getCurrentActivity();
		page.msSetResult(5, null);
		page.onBackPressed();

		assertShowsFirstPage(page);
		// The page was pushed with request code 7, so the first page receives {7, 5}.
		assertArrayEquals(new int[] {7, 5}, first.received);
	}

	@Test
	public void resultForTheStackReachesThePageOnTop() {
		first.msStartActivity("result", ResultPage.class);
		ResultPage page = (ResultPage) tab.getCurrentActivity();
		// The tab forwards the result to the page on top, which here is ResultPage.
		tab.onActivityResult(3, Activity.RESULT_OK, null);
		assertArrayEquals(new int[] {3, Activity.RESULT_OK}, page.received);
	}
}
