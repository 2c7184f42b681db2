package com.dordelia.idream.ui.activity;

import android.app.Activity;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity {
}
