/*
 * A ViewPager whose touch interception swallows any exception raised by the base class.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean status = false;
		// On an exception status stays false, so the pager does not intercept and the event goes
		// on to the child view.
		try {
			status = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			// Errors thrown by the pager while intercepting are ignored
		}
		return status;
	}
}
