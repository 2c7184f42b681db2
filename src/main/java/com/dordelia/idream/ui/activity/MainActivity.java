/*
 * Hosts three tab fragments in one container. All are added up front and switched by showing one
 * and hiding the rest, so each keeps its views while hidden. TAB_IDS and mFragments are parallel
 * arrays: radio id i selects fragment i.
 */
package com.dordelia.idream.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.dordelia.idream.R;
import com.dordelia.idream.ui.fragment.HypnoticFragment;
import com.dordelia.idream.ui.fragment.SleepFragment;
import com.dordelia.idream.ui.fragment.SleepReportFragment;

/**
 * 主页面：睡眠、助眠音乐、睡眠报告三个标签，以及“关于我们”入口
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TAB_IDS = { R.id.main_tab_sleep, R.id.main_tab_music, R.id.main_tab_report };
    private final Fragment[] mFragments = { new SleepFragment(), new HypnoticFragment(), new SleepReportFragment() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复旧的标签页，每次重新添加三个
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Adds and hides each fragment, then shows the first, all in one commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            ft.add(R.id.main_content, fragment).hide(fragment);
        }
        ft.show(mFragments[0]).commit();
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        findViewById(R.id.main_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId not in TAB_IDS hides every fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
        }
        ft.commit();
    }
}
