package com.dordelia.idream.ui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 分享给微信好友或者朋友圈
 * 
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
    
	// 该类用于接收微信请求和返回值，并处理相关响应
}
