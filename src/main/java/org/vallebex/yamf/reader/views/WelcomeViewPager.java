/*
 * A ViewPager subclass that adds no behaviour of its own; both constructors, the one for code and
 * the one for layout inflation, pass straight to ViewPager.
 */
package org.vallebex.yamf.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the welcome pages shown on the Keep tab when nobody is signed in.
 */
public class WelcomeViewPager extends ViewPager {

    public WelcomeViewPager(Context context) {
        super(context);
    }

    public WelcomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
