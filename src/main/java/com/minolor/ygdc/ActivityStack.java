/*
 * Hosts child activities inside one ActivityGroup window and keeps their LocalActivityManager ids
 * on a stack, always showing a child's decor view as the group's content. onCreate pushes the
 * subclass's root activity, hosted pages open further pages through push, and back presses or a
 * finishing child go to pop. Each id carries a requestCode that pop reads back from the finished
 * child's id to hand a result to the child below it, now at the top of the stack. When only one
 * entry is left, pop asks for confirmation before finishing the whole group.
 */
package com.minolor.ygdc;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.Stack;

public abstract class ActivityStack extends ActivityGroup {

	/**
	 * Ids of started children, newest on top, each in the form id~millis~requestCode; it is
	 * created in onCreate before the first push uses it.
	 */
	protected Stack<String> stack;
	

	public abstract String getIdString();
	
	public abstract Class<?> getMyClass();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (stack == null) {
			stack = new Stack<String>();
		}
		push(this.getIdString(), new Intent(this, this.getMyClass()));

	}
	
	/**
	 * A BaseActivity child passes on whatever it stored through msSetResult, so a resultCode of 0
	 * means no result is forwarded; any other child pops with no result.
	 */
	@Override
	public void finishFromChild(Activity child) {

		if ( child instanceof BaseActivity ) {
			BaseActivity baseChild = (BaseActivity)child;
			Intent resultData = baseChild.getResultIntentData() ;
			int resultCode = baseChild.getResultCode() ;
			this.pop(resultCode, resultData);
		} else {
			this.pop();
		}
	}
	
	@Override
	public void onBackPressed() {
		this.pop();
	}
	
	
	
	/**
	 * Pushes with requestCode 0.
	 */
	public void push( String id , Intent intent ) {
		this.push(id, intent, 0);
	}
	// 放置当前activity到缓存堆栈中
	public void push(String id, Intent intent , int requestCode ) {
		// 堆栈id格式: id~时间戳~requestCode
		long timestamp = System.currentTimeMillis() ;
		// The millisecond timestamp makes every stack id distinct, so pushing the same id twice
		// starts a new child record; for example "list~123456~2" later yields requestCode 2 in
		// pop.
		String stackId = String.format("%s~%d~%d", id, timestamp , requestCode );
		
		Window window = getLocalActivityManager().startActivity(
				stackId,
				// 去除重复的activity实例
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		
		// A non-null window means the manager started or revived the child, so its id is recorded
		// and its view shown; otherwise the already registered child's view is reused without
		// pushing.
		if (window != null) {
			stack.push(stackId);
			setContentView(window.getDecorView());
		// window为空时，显示已存在的activity的View
		} else {
			LocalActivityManager la = this.getLocalActivityManager();
			Activity activity = la.getActivity( stackId );
			setContentView(activity.getWindow().getDecorView());
		}
	}
	
	



	// 返回处理，不带结果
	public void pop() {
		this.pop(0,null,false);
	}

	// 返回处理：堆栈只剩一个时确认退出，否则显示栈顶activity并回传结果
	public void pop( final int resultCode , final Intent resultData , boolean toNewActivity ) {
		final LocalActivityManager manager = getLocalActivityManager();
		// 当前堆栈只有一个activity，说明退出
		if( stack.size() == 1 ) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					// Confirming finishes the group first, then destroys the last child and
					// empties the stack.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityStack.this.finish();
						manager.destroyActivity(stack.pop(), true);
				}
			});
			
			builder.setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
			}});
			builder.create().show();
			
		} else if (stack.size() > 0) {
			// 结束的activity出栈并销毁，其堆栈id带着push时的requestCode
			String finishedId = stack.pop();
			manager.destroyActivity(finishedId, true);
			// false redisplays the existing top child; true restarts the top entry with its
			// previous intent and shows the newly returned window.
			if( !toNewActivity ) {
				Activity a = manager.getActivity(stack.peek());
				// 有结果时，把requestCode从结束的activity的堆栈id中取出并回传
				if( resultCode != 0   && a instanceof BaseActivity ) {
					BaseActivity baseActivity = (BaseActivity)a ;
					String sRequestCode = finishedId.split("~")[2] ;
					int requestCode = Integer.parseInt( sRequestCode );
					baseActivity.msOnFinishResult(requestCode, resultCode , resultData);
				}
				
				setContentView(a.getWindow().getDecorView());
			} else {
				Intent lastIntent = manager.getActivity(stack.peek()).getIntent();
				Window newWindow = manager.startActivity(stack.peek(), lastIntent);
				setContentView(newWindow.getDecorView());
			}
		}
	}
	// 返回处理，带结果
	public void pop( int resultCode , Intent resultData  ) {
		this.pop(resultCode , resultData ,false);
	}

	/**
	 * Forwards a result to the top child by reflection, looking the method up on Activity so that
	 * the top child's own override runs whatever its class; setAccessible is needed because
	 * onActivityResult is protected. Any failure is printed and swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			LocalActivityManager manager = getLocalActivityManager();
			Activity activity = manager.getActivity(stack.peek());
			Method m = Activity.class.getDeclaredMethod(
					"onActivityResult",
					new Class[] { int.class, int.class, Intent.class });
			m.setAccessible(true);
			m.invoke(activity, new Object[] { requestCode, resultCode, data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
