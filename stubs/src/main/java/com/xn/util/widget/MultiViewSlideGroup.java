/*
 * Stand-in for the outside helper library's MultiViewSlideGroup: shows one child page at a time; a
 * horizontal swipe to the left shows the next page, to the right the previous one.
 */
package com.xn.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ViewAnimator;

public class MultiViewSlideGroup extends ViewAnimator {

	private final int touchSlop;
	private float downX;

	public MultiViewSlideGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (dx < -touchSlop && getDisplayedChild() < getChildCount() - 1) {
				showNext();
			} else if (dx > touchSlop && getDisplayedChild() > 0) {
				showPrevious();
			}
		}
		return true;
	}
}
