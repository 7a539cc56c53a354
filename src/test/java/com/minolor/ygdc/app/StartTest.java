/*
 * Robolectric tests of the app's start path: the welcome screen, the first-start guide, the main
 * tabs and leaving from the first page. startWelcome builds WelcomeActivity, passes its delay,
 * checks that it finishes and returns the intent it started. This lets each test follow the path
 * one screen at a time. Two starts within one test see the guide first and then the tabs.
 */
package com.minolor.ygdc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minolor.ygdc.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends Host {

	private static Intent startWelcome() throws InterruptedException {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		passWelcomeDelay();
		assertTrue(welcome.isFinishing());
		return nextStarted();
	}

	@Test
	public void welcomeOpensGuideOnFirstStartAndMainTabsLater() throws Exception {
		assertEquals(SplashActivity.class.getName(), startWelcome().getComponent().getClassName());
		// The first start opens the guide, and the second start in the same test goes straight to
		// the main tabs.
		assertEquals(MainTabActivity.class.getName(), startWelcome().getComponent().getClassName());
	}

	@Test
	public void actionBuildOpensFullPageWithoutTitleBar() throws Exception {
		// A marker file in external storage reading Action switches the start to the full-page
		// build. The space and newline written around the word are tolerated.
		File mark = new File(Environment.getExternalStorageDirectory(), "ygdc_version_type.txt");
		mark.getParentFile().mkdirs();
		Files.writeString(mark.toPath(), " Action\n");

		Intent intent = startWelcome();
		assertEquals(FullWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://shop.example/main/ck.action", intent.getStringExtra("url"));

		FullWebActivity page = Robolectric.buildActivity(FullWebActivity.class, intent).setup().get();
		// The full page loads its url extra with a _t parameter, hides the banner and tags its
		// user agent with type=action.
		assertTrue(shadowOf(page.webview).getLastLoadedUrl().startsWith("http://shop.example/main/ck.action?_t="));
		assertEquals(View.GONE, page.findViewById(R.id.main_tab_banner).getVisibility());
		assertTrue(page.webview.getSettings().getUserAgentString().endsWith(",type=action]"));
		// the action build lets the WebView follow its links itself
		assertFalse(shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "http://shop.example/a"));
	}

	@Test
	public void guideShowsFourStepsAndItsLastButtonOpensMainTabs() {
		SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup pages = guide.findViewById(R.id.start_help_layout);
		int[] steps = {R.drawable.guide_step_1, R.drawable.guide_step_2, R.drawable.guide_step_3, R.drawable.guide_step_4};
		// There are four guide pages, each showing its step image, and only the last one shows the
		// start button.
		assertEquals(steps.length, pages.getChildCount());
		for (int i = 0; i < steps.length; i++) {
			ImageView image = pages.getChildAt(i).findViewById(R.id.start_help_child_step_image);
			assertEquals(steps[i], shadowOf(image.getBackground()).getCreatedFromResId());
			View start = pages.getChildAt(i).findViewById(R.id.start_help_child_start_button);
			assertEquals(i == steps.length - 1 ? View.VISIBLE : View.GONE, start.getVisibility());
		}
		// Clicking the last page's button starts the main tabs and finishes the guide.
		pages.getChildAt(3).findViewById(R.id.start_help_child_start_button).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainTabsStartEachStackAndPageInOrder() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Class<?>[] stacks = {TabIndexActivity.class, TabPriceActivity.class, TabLzhActivity.class, TabAroundActivity.class};
		String[] urls = {"http://shop.example/main/main.action?_t=", "http://shop.example/csc/main.action?_t=",
				"http://shop.example/lzh/main.action?_t=", "http://shop.example/common/outlink_loc.jsp?title="};
		assertEquals(stacks.length, main.getTabWidget().getTabCount());
		for (int i = 0; i < stacks.length; i++) {
			main.getTabHost().setCurrentTab(i);
			BaseWebActivity page = currentPage(main);
			// Each tab's page belongs to that tab's stack class, and that stack is the tab host's
			// current activity.
			assertSame(stacks[i], page.getParent().getClass());
			assertSame(main.getCurrentActivity(), page.getParent());
			String url = shadowOf(page.webview).getLastLoadedUrl();
			// The regex allows exactly one question mark and needs a numeric _t value, for example
			// main.action?_t=12345.
			assertTrue(url, url.startsWith(urls[i]) && url.matches("[^?]*\\?[^?]*_t=\\d+"));
		}
	}

	@Test
	public void backOnFirstPageAsksToConfirmExit() {
		BaseWebActivity page = homePage();
		// The page's parent is the tab stack, and the stack's parent is the main tab activity.
		MainTabActivity main = (MainTabActivity) page.getParent().getParent();

		page.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
		// The negative button keeps the app open. A second back followed by the positive button
		// finishes the main activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		page.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
