/*
 * Shows the guide layout. The start button records, under WelcomeUI's key, that the main page may
 * open directly, then launches MainActivity and finishes so Back does not return here.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordelia.idream.R;
import com.dordelia.idream.utils.CacheUtils;

/**
 * 引导页面：第一次进入应用时显示，点击“开始使用”进入主页面
 */
public class GuideUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before leaving, so the flag is set even if MainActivity fails to start.
                CacheUtils.putBoolean(GuideUI.this, WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, true);
                startActivity(new Intent(GuideUI.this, MainActivity.class));
                finish();
            }
        });
    }
}
