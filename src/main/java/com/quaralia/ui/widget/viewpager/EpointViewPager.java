/*
 * A ViewPager whose swipe paging can be switched off: while canSlide is false, both touch methods
 * return false, so touches are neither intercepted nor turned into a page drag.
 */
package com.quaralia.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EpointViewPager extends ViewPager {
    public boolean canSlide=true;

    public EpointViewPager(Context context) {
        super(context);
    }

    public EpointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(canSlide){
            return super.onInterceptTouchEvent(ev);
        }else{
            // Returning false leaves the events to the child views.
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(canSlide){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
