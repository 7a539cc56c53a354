/*
 * Starts the app as the host does, through its launcher WelcomeActivity, follows each activity that
 * it starts and prints what each screen shows: mvn -B -q test -Dtest=StartApp
 */
package com.minolor.ygdc.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.minolor.ygdc.R;
import com.xn.util.widget.MultiViewSlideGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Walks the start flow once and prints each step instead of asserting.
 */
public class StartApp extends Host {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		System.out.println("WelcomeActivity: welcome image");
		// Lets the welcome screen's delayed message run so it starts the next activity.
		passWelcomeDelay();

		// Each later screen is built from the intent the previous one started.
		Activity guide = Robolectric.buildActivity(SplashActivity.class, next()).setup().get();
		MultiViewSlideGroup pages = guide.findViewById(R.id.start_help_layout);
		// Swipes through the guide until the current page shows its start button, then clicks it.
		while (true) {
			Button start = pages.getCurrentView().findViewById(R.id.start_help_child_start_button);
			System.out.println("SplashActivity: guide page " + (pages.getDisplayedChild() + 1) + " of "
					+ pages.getChildCount() + (start.isShown() ? ", button " + start.getText() : ""));
			if (start.isShown()) {
				start.performClick();
				break;
			}
			// A press at x 400 and a release at x 100 form a 300 px leftward swipe, beyond the
			// touch slop, so the group shows its next page.
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
		}

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next()).setup().get();
		// Selects each tab in turn and prints its title, page class, banner title and last loaded
		// URL.
		for (int i = 0; i < main.getTabHost().getTabWidget().getTabCount(); i++) {
			main.getTabHost().setCurrentTab(i);
			BaseWebActivity page = currentPage(main);
			TextView tab = main.getTabHost().getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_title);
			System.out.println("MainTabActivity tab " + tab.getText() + ": " + page.getClass().getSimpleName()
					+ " [" + page.tvTitle.getText() + "] " + shadowOf(page.webview).getLastLoadedUrl());
		}
	}

	/**
	 * Prints the short class name of the next started activity and returns its intent for building
	 * that screen.
	 */
	private static Intent next() {
		Intent intent = nextStarted();
		System.out.println("started " + intent.getComponent().getShortClassName());
		return intent;
	}
}
