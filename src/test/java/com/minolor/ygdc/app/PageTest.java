/*
 * Robolectric tests of the web pages shown in the tabs, which play the WebView's part. They call
 * the captured WebViewClient, WebChromeClient and the JavaScript interface named client directly,
 * then check what the page loads, shows or answers. Each test opens the main tabs through homePage
 * and works on the first tab's page. idle runs the main looper so posted UI work is done before
 * asserting. pageStarts sets the page's current URL, and script calls made after a page on another
 * host starts are ignored.
 */
package com.minolor.ygdc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.minolor.ygdc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

public class PageTest extends Host {

	/**
	 * Runs the tasks queued on the main looper, so work the page posts from script callbacks has
	 * happened before the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastUrl(BaseWebActivity page) {
		// The last URL passed to loadUrl, javascript: calls included. It is null when nothing was
		// loaded.
		return shadowOf(page.webview).getLastLoadedUrl();
	}

	/** Plays the web view's part: the page at url starts loading. */
	private static void pageStarts(BaseWebActivity page, String url) {
		shadowOf(page.webview).getWebViewClient().onPageStarted(page.webview, url, null);
	}

	@Test
	public void pageLoadsOnlyWithNetworkAndNamesTheAppInItsUserAgent() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved for restoring and then removed, so the page starts offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		BaseWebActivity page = homePage();
		// Offline, the page shows the error layout, hides the content container and loads nothing.
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.main_tab_container).getVisibility());
		assertNull(lastUrl(page));

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network restored, reload loads the start URL with a _t parameter and swaps the
		// two layouts back.
		page.findViewById(R.id.main_reload).performClick();
		assertTrue(lastUrl(page).startsWith("http://shop.example/main/main.action?_t="));
		assertEquals(View.GONE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_tab_container).getVisibility());
		// The user agent ends with the app's tag, which carries the dp width from mLogicalWidth,
		// for example size=360 on a 1080 px screen at density 3.
		assertTrue(page.webview.getSettings().getUserAgentString().endsWith(" Vendor/ygdc_app[size="
				+ page.application.mLogicalWidth + ",layout=normal,type=mobile]"));
	}

	@Test
	public void titleDataSetsBannerAndLogo() {
		BaseWebActivity page = homePage();
		// The page is first told its current URL, because script calls are checked against it.
		pageStarts(page, lastUrl(page));
		BaseWebActivity.ScriptClient client = (BaseWebActivity.ScriptClient) shadowOf(page.webview).getJavascriptInterface("client");
		// Title data sits as JSON between the begin and end markers. With a logo and logohref, the
		// action image shows and clicking it loads logohref.
		client.showSource("<p>YOUGOUDONGCHENG_APP_TITLE_DATA_BEGIN{\"title\":\"店铺\",\"logo\":\"http://shop.example/l.png\","
				+ "\"logohref\":\"http://shop.example/cart.action\"}YOUGOUDONGCHENG_APP_TITLE_DATA_END</p>");
		idle();
		assertEquals("店铺", page.tvTitle.getText().toString());
		assertEquals(View.VISIBLE, page.ivAction.getVisibility());
		page.ivAction.performClick();
		assertEquals("http://shop.example/cart.action", lastUrl(page));

		// Malformed JSON between the markers changes nothing, so the previous title and action
		// image stay.
		client.showSource("YOUGOUDONGCHENG_APP_TITLE_DATA_BEGIN{\"title\":YOUGOUDONGCHENG_APP_TITLE_DATA_END");
		idle();
		assertEquals("店铺", page.tvTitle.getText().toString());
		assertEquals(View.VISIBLE, page.ivAction.getVisibility());

		// Title data without a logo hides the action image.
		client.showSource("YOUGOUDONGCHENG_APP_TITLE_DATA_BEGIN{\"title\":\"菜价\"}YOUGOUDONGCHENG_APP_TITLE_DATA_END");
		idle();
		assertEquals("菜价", page.tvTitle.getText().toString());
		assertEquals(View.GONE, page.ivAction.getVisibility());

		// Once a page on another host has started, its title data is ignored and the old title
		// stays.
		pageStarts(page, "http://ads.example/");
		client.showSource("YOUGOUDONGCHENG_APP_TITLE_DATA_BEGIN{\"title\":\"广告\"}YOUGOUDONGCHENG_APP_TITLE_DATA_END");
		idle();
		assertEquals("菜价", page.tvTitle.getText().toString());
	}

	@Test
	public void linksOpenViewIntentsOrPageActivity() {
		BaseWebActivity page = homePage();
		WebViewClient client = shadowOf(page.webview).getWebViewClient();
		// Each of these schemes is handed to the system as an ACTION_VIEW intent with the link as
		// data, and the WebView does not load it.
		for (String link : new String[] {"tel:10086", "mailto:a@shop.example", "geo:39.9,116.4"}) {
			assertTrue(client.shouldOverrideUrlLoading(page.webview, link));
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		}
		// On a tab page, a web link opens a PageActivity with the link in its url extra instead of
		// loading in place.
		assertTrue(client.shouldOverrideUrlLoading(page.webview, "http://shop.example/item.action"));
		Intent next = nextStarted();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://shop.example/item.action", next.getStringExtra("url"));

		// Inside a PageActivity, a web link loads in the same WebView and no activity is started.
		PageActivity sub = Robolectric.buildActivity(PageActivity.class, next).setup().get();
		assertTrue(lastUrl(sub).startsWith("http://shop.example/item.action?_t="));
		WebViewClient subClient = shadowOf(sub.webview).getWebViewClient();
		assertTrue(subClient.shouldOverrideUrlLoading(sub.webview, "http://shop.example/more.action"));
		assertEquals("http://shop.example/more.action", lastUrl(sub));
		assertNull(nextStarted());

		// With two history entries the back control shows, and pressing it goes back in the
		// WebView instead of finishing the page.
		shadowOf(sub.webview).pushEntryToHistory("http://shop.example/item.action");
		shadowOf(sub.webview).pushEntryToHistory("http://shop.example/more.action");
		assertEquals(View.VISIBLE, sub.ly_nav_back.getVisibility());
		sub.ly_nav_back.performClick();
		assertEquals(1, shadowOf(sub.webview).getGoBackInvocations());
		assertFalse(sub.isFinishing());
	}

	@Test
	public void pageDialogsAnswerTheirResults() {
		BaseWebActivity page = homePage();
		WebChromeClient chrome = shadowOf(page.webview).getWebChromeClient();
		List<Boolean> answers = new ArrayList<>();

		// The alert shows a dialog with the page's message. The answers list records what each
		// JsResult is resolved with.
		assertTrue(chrome.onJsAlert(page.webview, "", "已售完", new JsResult(r -> answers.add(r.getResult()))));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("已售完", shadowOf(alert).getMessage());

		assertTrue(chrome.onJsConfirm(page.webview, "", "删除吗？", new JsResult(r -> answers.add(r.getResult()))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// By this point both the alert and the confirm answered with the positive button have
		// resolved true.
		assertEquals(List.of(true, true), answers);

		JsResult declined = new JsResult(r -> answers.add(r.getResult()));
		chrome.onJsConfirm(page.webview, "", "删除吗？", declined);
		// The neutral button cancels the confirm rather than answering false.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(((ShadowJsResult) Shadow.extract(declined)).wasCancelled());

		List<Object> granted = new ArrayList<>();
		// The origin on the app's host is granted and the other origin refused, each through one
		// callback call with origin and allow.
		chrome.onGeolocationPermissionsShowPrompt("http://shop.example", (origin, allow, retain) -> granted.add(origin + allow));
		chrome.onGeolocationPermissionsShowPrompt("http://ads.example", (origin, allow, retain) -> granted.add(origin + allow));
		assertEquals(List.of("http://shop.exampletrue", "http://ads.examplefalse"), granted);
	}

	@Test
	public void nativeLocationReachesThePageCallback() {
		BaseWebActivity page = homePage();
		// The fix is set as the network provider's last known location, which the location client
		// falls back to when GPS has none.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.93);
		fix.setLongitude(116.41);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		BaseWebActivity.ScriptClient client = (BaseWebActivity.ScriptClient) shadowOf(page.webview).getJavascriptInterface("client");
		pageStarts(page, lastUrl(page));
		// getNativeLoc returns its own name at once. The fix arrives later as a javascript: call
		// of the named callback, with the id and the fix's JSON quoted as a string.
		assertEquals("getNativeLoc", client.getNativeLoc("onLoc", "p1", "3000"));
		idle();
		String js = lastUrl(page);
		assertTrue(js, js.startsWith("javascript:") && js.contains("onLoc(\"p1\",\"{")
				&& js.contains("\\\"latitude\\\":39.93") && js.contains("\\\"longitude\\\":116.41"));

		pageStarts(page, "http://ads.example/");
		// From a page on another host the call returns null and nothing loads, so the last URL is
		// still the earlier callback.
		assertNull(client.getNativeLoc("onLoc", "p2", ""));
		idle();
		assertEquals(js, lastUrl(page));
	}

	@Test
	public void progressDialogShowsOnceAndToastShowsText() {
		BaseWebActivity page = homePage();
		page.showProgressDialog();
		// A second call while the dialog is showing adds no second dialog.
		page.showProgressDialog();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
		assertEquals(page.getString(R.string.Progress_Dialog_Content), shadowOf(dialog).getMessage());
		page.dismissProgressDialog();
		assertFalse(dialog.isShowing());

		// The toast shows exactly the text passed in.
		page.showTextToast("已收藏");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}
}
