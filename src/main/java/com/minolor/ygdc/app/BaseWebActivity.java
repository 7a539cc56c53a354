/*
 * Hosts a WebView for site pages and bridges those pages to native code. onCreate reads the start
 * address and screen flags, initView builds the banner and the WebView, and reloadData loads the
 * address with a cache-busting stamp. CWebViewClient records each page in pageUrl and routes
 * links. After every load it pushes the page markup back through the JavaScript object named
 * client, and ScriptClient parses title data from it and hands that to jsHandler, which updates
 * the banner on the UI thread. A page's location request registers a one-shot receiver whose
 * broadcast calls the page callback; pageUrl limits location, title data and geolocation to the
 * site host.
 */
package com.minolor.ygdc.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minolor.ygdc.BaseActivity;
import com.minolor.ygdc.R;
import com.google.gson.Gson;
import com.xn.util.image.XnImageView;

import java.util.Map;

public class BaseWebActivity extends BaseActivity {
	WebView webview = null;
	
	String url = "";
	
	/**
	 * True on large or extra-large screens; it is reported to pages as the layout field of the
	 * user agent.
	 */
	boolean isXlargeScreen = false;
	/**
	 * True when the stored version flag is "1"; it makes WebView follow in-page links itself and
	 * is reported as type=action in the user agent.
	 */
	boolean isActionVersion = false;
	
	XnImageView ivAction;
	
	TextView tvTitle;
	RelativeLayout ly_nav_back;	//返回键
	
	/**
	 * Page callback name and argument saved by getNativeLoc and used when the location broadcast
	 * arrives.
	 */
	String callbackFunc;
	String callbackParam;
	int callTimeout;
	/**
	 * Non-null only while a location receiver is registered; set in getNativeLoc and cleared when
	 * the broadcast is handled.
	 */
	LocBroadcastReciver mReciver;
	
	static final String SITE_HOST = "shop.example";	//本站主机，定位和原生接口只开放给本站页面
	/**
	 * Written in onPageStarted and read from the JavaScript bridge thread, hence volatile; it is
	 * set when a load starts, so it names the page being loaded.
	 */
	volatile String pageUrl;						//正在显示的页面地址
	
	public String nav_title; 		//屏幕之上的临时标题
    public String logo;				//logo按钮上临时显示图片URL
    public String logohref;			//logo按钮点击后跳转链接实地址
    
    
	/**
	 * JavaScript interface calls arrive off the UI thread, so showSource sends title data here as
	 * message 1; the handler runs on the looper of the thread that created the activity, where
	 * banner views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler jsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		//设置标题栏
				// With hasBanner false the message is dropped and the nav fields keep their old
				// values.
				if(hasBanner()) {
					Bundle data = msg.getData();
					
					//设置标题
					nav_title = data.getString("title");
					if(nav_title != null) {
						tvTitle.setText(nav_title);
					}
					
					//设置动作按钮
					logo = data.getString("logo");
					logohref = data.getString("logohref");
					// Without a logo the button is hidden, and logohref has already been
					// overwritten (null when absent), so a click then does nothing.
					if(logo != null) {
						ivAction.setVisibility(XnImageView.VISIBLE);
						ivAction.setImageUrl(logo);
					} else {
						ivAction.setVisibility(XnImageView.GONE);
					}
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if(intent != null) {
        	// A url extra wins; a missing extra gives null here, and reloadData then falls back to
        	// getUrl.
        	url = intent.getStringExtra("url");
        }
        
        String vt = application.getAppString(WelcomeActivity.screenVersion);
        // Only the exact string "1" selects the action version; null or "0" leaves it false.
        isActionVersion = (vt != null && ("1").equals(vt));
        
        // Masks out the size bits of screenLayout; large and xlarge both count as the large
        // layout.
        int lay = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isXlargeScreen = (lay == Configuration.SCREENLAYOUT_SIZE_LARGE || lay == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        
        // Views must exist before reloadData, which uses webview.
        initView();
    }
    
    //是否显示标题栏
    @Override
    protected boolean hasBanner() {
    	// Controls whether page title data is applied and whether the action button gets a click
    	// listener; subclasses override it.
    	return true;
    }
    
    //标题栏返回按钮
    protected boolean hasBack() {
    	// When true, links load in this WebView and the banner back area calls onBackPressed; when
    	// false, non-action links open in a new PageActivity.
    	return false;
    }
    
    protected String getUrl() {
    	// Fallback address used by reloadData when no url extra was given; null means nothing is
    	// loaded.
    	return null;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
    	setMainTabFrameLayout(R.layout.index, R.layout.back_finish_banner);
    	
    	//设置标题栏
    	ly_nav_back = (RelativeLayout) mainTabBanner.findViewById(R.id.banner_back_area);
    	// The back area is only ever made visible here; with hasBack false its visibility stays as
    	// the banner layout defines it.
    	if(hasBack()) {
    		ly_nav_back.setVisibility(RelativeLayout.VISIBLE);
    		ly_nav_back.setOnClickListener(new View.OnClickListener() {
        		@Override
    			public void onClick(View arg0) {
    				onBackPressed();
    			}
        	});
    	}
    	
    	tvTitle = (TextView) mainTabBanner.findViewById(R.id.titlebar);
    	ivAction = (XnImageView) mainTabBanner.findViewById(R.id.iv_icon);
    	if(hasBanner()) {
    		// Loads the logohref last delivered by a page, in this same WebView.
    		ivAction.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if(logohref != null) {
						webview.loadUrl(logohref);
					}
    			}
    		});
    	}
    	
    	webview = (WebView) findViewById(R.id.webview);
    	webview.requestFocus();
    	webview.setSelected(false);
    	webview.setHorizontalScrollBarEnabled(false);		//去掉水平滚动条
    	webview.setHorizontalScrollbarOverlay(false);
    	webview.setVerticalScrollBarEnabled(false);			//去掉垂直滚动条
    	webview.setVerticalScrollbarOverlay(false);
    	webview.setVerticalFadingEdgeEnabled(false);		//去掉滚动条渐变
    	webview.setHorizontalFadingEdgeEnabled(false);		//去掉滚动条渐变
    	webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setSupportZoom(false);
		ws.setSupportMultipleWindows(true);		
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setDomStorageEnabled(true);

		// Geolocation permission data is kept in the app-private directory named database.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		ws.setDatabaseEnabled(true);
		ws.setGeolocationEnabled(true);								//启用地理定位
		ws.setGeolocationDatabasePath(dir);							//设置定位的数据库路径

		String ua = ws.getUserAgentString();
		// indexOf gives -1 when the tag is absent, so the suffix is added once; e.g. a 720 logical
		// width on a normal screen in the mobile version appends
		// size=720,layout=normal,type=mobile.
		if(ua.indexOf("ygdc_app") < 1) {
			ws.setUserAgentString(ua+" Vendor/ygdc_app[size="+application.mLogicalWidth+",layout="+(isXlargeScreen?"large":"normal")+",type="+(isActionVersion?"action":"mobile")+"]");
		}

		webview.setWebViewClient(new CWebViewClient());	//必须设置,否则表现为点击WebView内容系统调用外部浏览器Activity
		webview.setWebChromeClient(new CWebChromeClient());

		// Exposes ScriptClient to pages as window.client; the scripts injected in onPageFinished
		// rely on this name.
		webview.addJavascriptInterface(new ScriptClient(), "client");
    }
    
    @Override
	public void reloadData() {
		// Without a network an error view is shown and url is left unresolved.
		if (application.hasNetwork()) {
			dismissContainerProgress();
			
			if(this.url == null) {
				this.url = this.getUrl();
			}
			
			if(this.url != null) {
				String timedUrl = this.url;
				// Adds _t with the current millis so each load misses caches: an address with a
				// question mark after position 0 gets &_t=, others get ?_t=, e.g. .../main.action
				// becomes .../main.action?_t=<millis>.
				if(this.url.indexOf("?") > 0) {	//防止缓存
					timedUrl += "&_t="+System.currentTimeMillis();
				} else {
					timedUrl += "?_t="+System.currentTimeMillis();
				}
				
				webview.loadUrl(timedUrl);
			}
			
		} else {
			showContainerLoadError();
		}
	}
    
    static boolean isSitePage(String url) {
    	return url != null && SITE_HOST.equals(Uri.parse(url).getHost());
    }
    
    class CWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recorded when loading starts, so later bridge calls and the location callback test
			// the new page's host.
			pageUrl = url;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// mailto, geo and tel links go to an outside app through ACTION_VIEW.
			if (url != null
					&& (url.startsWith("mailto:") || url.startsWith("geo:") ||  url.startsWith("tel:"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				if(isActionVersion) {
					//动作版本交给WebView自行加载
					return false;
				} else {
					if(hasBack()) {
						view.loadUrl(url);		//在当前页面打开
					} else {
						// Screens without back open each link in a new PageActivity; that screen
						// has hasBack true, so links inside it stay in its own WebView.
						Intent intent = new Intent(BaseWebActivity.this, PageActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			}

			// true tells WebView the link was handled here, in every branch but the action
			// version.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			//NOTICE 让抓页面定义的变量的代码停靠在页面加载完毕后执行
			view.loadUrl("javascript:window.client.showSource(document.getElementsByTagName('html')[0].innerHTML);");
			
			// Then calls the page's clientOnPageFinished hook when the page defines it with a
			// truthy value.
			view.loadUrl("javascript:if(clientOnPageFinished){clientOnPageFinished();}");
		}
	}
	
	class CWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			//NOTICE 不弹出对话框让用户选择 只授予本站页面定位权限
			callback.invoke(origin, isSitePage(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Inside a tab host the parent activity serves as the dialog context; a top-level
			// screen uses itself.
			Activity ctx = getParent();
			if(ctx == null) {
				ctx = BaseWebActivity.this;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("悠购东城")
					.setMessage(message)
					.setPositiveButton("确定", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			// Confirming at once lets the page script go on while the dialog is still showing.
			result.confirm();
			
			return true;
		}

		//NOTICE 支持js的confirm对话框 点击确定键的时候，返回true 否则返回false
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			Activity ctx = getParent();
			if(ctx == null) {
				ctx = BaseWebActivity.this;
			}
			
			AlertDialog.Builder b = new AlertDialog.Builder(ctx);
			b.setTitle("悠购东城");
			b.setMessage(message);
			// Each way out of the dialog resolves the result once: OK confirms, Cancel or the back
			// key cancels.
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			AlertDialog dialog = b.create();
			dialog.show();
			// Returning true keeps the page's confirm call waiting for the dialog's answer.
			return true;
		}
	}
	
	/**
	 * Methods here are called by page script through window.client on WebView's background bridge
	 * thread.
	 */
	class ScriptClient {
		@JavascriptInterface
		public String getNativeLoc(String funcname, String param, String timeout) {
			if(!isSitePage(pageUrl)) {
				return null;
			}
			// Registering only when null keeps a single receiver however often a page calls.
			if(mReciver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("broadcast_location_notify");
				mReciver = new LocBroadcastReciver();
				BaseWebActivity.this.registerReceiver(mReciver, intentFilter);
			}
			
			if(application.mLocationClient != null){
				application.mLocationClient.start();
				application.mLocationClient.requestLocation();
			}
			
			callbackFunc = funcname;
			callbackParam = param;
			
			// A timeout that is not a number is ignored and the previous value stays.
			if(timeout != null && timeout.length() > 0) {
				try {
					callTimeout = Integer.parseInt(timeout);
				} catch(Exception e) {}
			}
			
			// Returns a fixed marker string; the location itself reaches the page later through
			// the callback.
			return "getNativeLoc";
		}
		@JavascriptInterface
		public void showSource(String html) {
			String sep_start = "YOUGOUDONGCHENG_APP_TITLE_DATA_BEGIN";
			String sep_end = "YOUGOUDONGCHENG_APP_TITLE_DATA_END";
			int idx = html.indexOf(sep_start);
			// When the start marker is missing idx is -1, which indexOf treats as 0; the idx check
			// below still rejects that case.
			int end = html.indexOf(sep_end, idx);
			if(idx >= 0 && end >= 0 && isSitePage(pageUrl)){
				String json = html.substring(idx+sep_start.length(), end);
				try{
					Gson gson = new Gson();
					// Gson reads JSON numbers in a raw Map as Double, so a numeric title 5 becomes
					// the string 5.0 below.
					Map map = gson.fromJson(json, Map.class);
					
					Message msg = Message.obtain(jsHandler, 1);
					Bundle data = new Bundle();
					
					Object obj = map.get("title");
					if(obj != null) {
						data.putString("title", obj+"");
					}
					
					// logohref is read only when logo is present; without a logo the handler hides
					// the button and clears logohref.
					obj = map.get("logo");
				    if(obj != null)
				    {
				    	data.putString("logo", obj+"");
				    	
				    	obj = map.get("logohref");
				    	if(obj != null) {
				    		data.putString("logohref", obj+"");
				    	}
				    }
				    
				    msg.setData(data);
					msg.sendToTarget(); 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	class LocBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters on the first broadcast and clears mReciver, so the next getNativeLoc
			// registers a fresh receiver.
			if(mReciver != null){
				try{
					BaseWebActivity.this.unregisterReceiver(mReciver);mReciver = null;
				}catch(Exception e){}
			}
			// The callback runs only if a name was stored and the page is still on the site host.
			if(callbackFunc != null && callbackFunc.length() > 0 && isSitePage(pageUrl)) {
				Gson gson = new Gson();
				// Both arguments pass through Gson as JSON strings, so quotes in them are escaped
				// and null becomes the string null; e.g. callback show with param a gives
				// show("a","<location>").
				String js = "javascript:"+callbackFunc+"("+gson.toJson(String.valueOf(callbackParam))+","+gson.toJson(String.valueOf(application.jsonLoc))+");";
				webview.loadUrl("javascript:"+js);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
        // With history, the page is stopped and cleared and the view steps back instead of leaving
        // the screen.
        if (webview != null && webview.canGoBack()) {
        	webview.stopLoading();
			webview.clearView();
			webview.goBack();
        } else {
        	if(webview != null) {
        		webview.stopLoading();
        		webview.clearView();
        		// Replaces the current page with a blank one before the activity handles back.
        		webview.loadUrl("about:blank");
        	}
        	
        	super.onBackPressed();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes a receiver still waiting for a location broadcast; errors from an
		// already-removed receiver are ignored.
		if(mReciver != null){
			try{
				BaseWebActivity.this.unregisterReceiver(mReciver);
			}catch(Exception e){}
		}
	}
}
