/*
 * Base page for activities hosted in ActivityStack. onCreate removes the title, caches the input
 * method manager, the inflater and the screen size from EddApplication, then installs
 * main_tab_frame and looks up its banner, container, progress and error panels. Subclasses must
 * call setMainTabFrameLayout after super.onCreate so the panels exist, then switch between
 * loading, content and error with the container methods. msStartActivity pushes the next page onto
 * the parent stack, and msSetResult stores a code and intent that the stack reads through the
 * getters when this page finishes and passes to msOnFinishResult.
 */
package com.minolor.ygdc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {


	public EddApplication application;
	
	protected int screenWidth ;
	
	protected int screenHeight ;
	
	protected InputMethodManager inputMethodManager ;
	
	protected LayoutInflater mLayoutInflater;
	
	protected Toast mToast ;

	protected ProgressDialog mProgressDialog ;
	
	// 子类处理逻辑前,父类首先做的事...
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		 // requestWindowFeature has to run before setContentView below, otherwise Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
        application = (EddApplication) getApplication();
        
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Screen size is copied once at creation and not refreshed later.
        screenWidth = application.mScreenWidth;
        screenHeight = application.mScreenHeight;
        
        mLayoutInflater = getLayoutInflater();
        // 这个先在父类中set一下
        setContentView(R.layout.main_tab_frame);
        
        mainTabFrame = (ViewGroup)findViewById(R.id.mainTabFrame);
        mainTabBanner = (LinearLayout) findViewById(R.id.main_tab_banner);
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        mainTabProgress = (LinearLayout) findViewById(R.id.main_tab_progress_layout);
        mainTabReload = (LinearLayout) findViewById(R.id.main_error_layout);
        
        // 子类如果不需要banner，则将父类的mainTabBanner隐藏
        if (this.hasBanner() == false) {
        	if( mainTabBanner!=null ) {
            mainTabBanner.setVisibility(View.GONE);
        	}
        }
        
        
        
    }
	
	//子类中才知道是否需要 banner栏，由子类决定整个页面是否需要有banner栏
	protected abstract boolean hasBanner();
	
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	
    protected ViewGroup mainTabFrame;
	
	protected LinearLayout mainTabBanner;

	protected LinearLayout mainTabContainer;
	
	protected LinearLayout mainTabProgress;
	
	protected LinearLayout mainTabReload;
	
	
	// 子类把自己的页面布局和banner布局加入父类的框架中
	protected void setMainTabFrameLayout(Integer containerId, Integer bannerLayoutId) {
		if (containerId == null) {
			throw new RuntimeException("containerId can not be null");
		}
		
		//在父类的main_tab_frame 里把子类自己的页面布置进去
		mLayoutInflater.inflate(containerId ,mainTabContainer);
		if ((bannerLayoutId != null) && (this.hasBanner() == true) ) {
			mLayoutInflater.inflate(bannerLayoutId , mainTabBanner);
		}
	}


	/**
	 * Empty hook run by the reload button in showContainerLoadError.
	 */
	protected void reloadData() {
		
	}
	
	
	/**
	 * One Toast is reused, so a new message replaces the visible text instead of queueing another
	 * toast.
	 */
	public void showTextToast(final String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	/**
	 * The dialog is created lazily on the parent activity when hosted, else on this one; calling
	 * again while it is showing returns early, and exceptions from show are printed.
	 */
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			Activity parent = getParent();
			if (parent != null) {
				mProgressDialog = new ProgressDialog(parent);
			} else {
				mProgressDialog = new ProgressDialog(this);
			}

			mProgressDialog.setMessage(getResources().getString(R.string.Progress_Dialog_Content));

		} else if (mProgressDialog.isShowing()) {
			return;
		}
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// 加载数据时显示进度层，隐藏容器和错误提示
	protected void showContainerProgress() {
		// 如果瀑布总容器可见，隐藏
		if (mainTabContainer.getVisibility() != View.GONE) {
			mainTabContainer.setVisibility(View.GONE);
		}

		if (mainTabProgress.getVisibility() != View.VISIBLE) {
			mainTabProgress.setVisibility(View.VISIBLE);
		}
		if (mainTabReload.getVisibility() != View.GONE) {
			mainTabReload.setVisibility(View.GONE);
		}
	}

	// 获取数据成功后。会显示网页。
	// 容器页面的progress等控件进行切换
	protected void dismissContainerProgress() {
		if (mainTabContainer.getVisibility() != View.VISIBLE) {
			mainTabContainer.setVisibility(View.VISIBLE);
		}

		if (mainTabProgress.getVisibility() != View.GONE) {
			mainTabProgress.setVisibility(View.GONE);
		}
		if (mainTabReload.getVisibility() != View.GONE) {
			mainTabReload.setVisibility(View.GONE);
		}
	}

	// 瀑布屏幕总容器。显示错误提示，显示重新载入按钮
	protected void showContainerLoadError() {
		mainTabContainer.setVisibility(View.GONE);
		mainTabProgress.setVisibility(View.GONE);
		// 显示错误提示
		mainTabReload.setVisibility(View.VISIBLE);

		// 绑定重新加载按钮的事件
		Button button = (Button) mainTabReload.findViewById(R.id.main_reload);
		// Each call sets a new listener, replacing the previous one.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 重新加载
				reloadData();
			}
		});
	}
	
	/**
	 * If nothing has focus, getCurrentFocus is null and the resulting exception is caught and
	 * printed.
	 */
	protected void  closeSoftInputMethod() {
        try {
            // 判断输入法管理器是否工作，如果工作则关闭，否则无视
            if(inputMethodManager.isActive()){
            	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	
	// 打开指定acticity类
	protected void msStartActivity(String id , Class<?> cls ) {
		// The parent must be an ActivityStack; the intent uses the stack as its context so the new
		// page is started inside the group.
		ActivityStack stack = (ActivityStack)getParent() ;
	 	// 将新创建的activity放置缓存堆栈中
	 	Intent intent = new Intent( stack ,cls);
		stack.push(id, intent);
	}
	
	
	/**
	 * Only stores the values; nothing is delivered until this page finishes and
	 * ActivityStack.finishFromChild reads them.
	 */
	protected void msSetResult(int resultCode ,Intent data ) {
		this.resultCode = resultCode ;
		this.resultData = data ;
	}
	
	/**
	 * Empty hook that ActivityStack.pop calls on the top child with the requestCode parsed from
	 * the finished child's stack id.
	 */
	public void msOnFinishResult(int requestCode , int resultCode ,Intent data ) {
		
	}
 
	/**
	 * Default 0 means pop forwards no result.
	 */
	private int resultCode = 0 ;
	private Intent resultData = null ;
	public int getResultCode() {
		return resultCode;
	}
	
	public Intent getResultIntentData() {
		return resultData;
	}
}
