package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * 替身（stubs/）：友盟分享 SDK 的微信回调页，这里只是一个普通 Activity，不接入微信。
 */
public class WXCallbackActivity extends Activity {
}
