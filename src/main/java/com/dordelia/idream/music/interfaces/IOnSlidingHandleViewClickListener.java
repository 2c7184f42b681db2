/*
 * Single-method callback whose implementers receive the View passed by the caller.
 */
package com.dordelia.idream.music.interfaces;

import android.view.View;

/**
 * 内容摘要： 抽屉点击事件接口
 */
public interface IOnSlidingHandleViewClickListener {
	public void onViewClick(View v);
}
