/*
 * Empty View subclass with only the XML-inflation constructor; it draws nothing and has no tab
 * logic.
 */
package com.dordelia.idream.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的标签条（报告页只声明了这个类型的字段）
 */
public class PagerSlidingTabStrip extends View {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
