/*
 * Shows the sleep clock manual. onCreate inflates the manual layout. initView looks up the title,
 * the four numbered headings, their four bodies and the three sharing labels, and gives all twelve
 * the typeface from the xianhei_GBK.ttf asset. initListener then wires the back image.
 * initListener has to run after initView because it uses the back_btn field that initView assigns;
 * in the other order it would call setOnClickListener on a null field and throw. The activity is
 * its own click listener and reacts only to the back view.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelia.idream.R;

public class ManualActivity extends Activity implements View.OnClickListener {

    /**
     * Kept as a field because initListener, not initView, attaches the click listener to it.
     */
    ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        initView();
        initListener();
    }
    private void initView(){
        back_btn = (ImageView)findViewById(R.id.sleep_manual_back);
        TextView sleep_clock_manual_title = (TextView)findViewById(R.id.sleep_clock_manual_title);
        TextView sleep_clock_manual_1 =(TextView)findViewById(R.id.sleep_clock_manual_1);
        TextView sleep_clock_manual_2 =(TextView)findViewById(R.id.sleep_clock_manual_2);
        TextView sleep_clock_manual_3 = (TextView) findViewById(R.id.sleep_clock_manual_3);
        TextView sleep_clock_manual_4 = (TextView) findViewById(R.id.sleep_clock_manual_4);
        TextView sleep_clock_manual_content_1 = (TextView) findViewById(R.id.sleep_clock_manual_content_1);
        TextView sleep_clock_manual_content_2 = (TextView) findViewById(R.id.sleep_clock_manual_content_2);
        TextView sleep_clock_manual_content_3 = (TextView) findViewById(R.id.sleep_clock_manual_content_3);
        TextView sleep_clock_manual_content_4 = (TextView) findViewById(R.id.sleep_clock_manual_content_4);
        TextView sleep_clock_manual_sina = (TextView) findViewById(R.id.sleep_clock_manual_sina);
        TextView sleep_clock_manual_wechat  = (TextView) findViewById(R.id.sleep_clock_manual_wechat);
        TextView sleep_clock_manual_qq = (TextView) findViewById(R.id.sleep_clock_manual_qq);
        // One Typeface is created from assets each time the screen is created and is shared by all
        // twelve text views.
        Typeface typefaceXianHei =  Typeface.createFromAsset(getAssets(),
                "xianhei_GBK.ttf");
        sleep_clock_manual_title.setTypeface(typefaceXianHei);
        sleep_clock_manual_1.setTypeface(typefaceXianHei);
        sleep_clock_manual_2.setTypeface(typefaceXianHei);
        sleep_clock_manual_3.setTypeface(typefaceXianHei);
        sleep_clock_manual_4.setTypeface(typefaceXianHei);
        sleep_clock_manual_content_1.setTypeface(typefaceXianHei);
        sleep_clock_manual_content_2.setTypeface(typefaceXianHei);
        sleep_clock_manual_content_3.setTypeface(typefaceXianHei);
        sleep_clock_manual_content_4.setTypeface(typefaceXianHei);
        sleep_clock_manual_sina.setTypeface(typefaceXianHei);
        sleep_clock_manual_wechat.setTypeface(typefaceXianHei);
        sleep_clock_manual_qq.setTypeface(typefaceXianHei);
    }
    private void initListener(){
      back_btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back finishes with no result set. Any other id falls through to default and does
            // nothing.
            case R.id.sleep_manual_back:
                finish();
                break;
            default:
                break;
        }

    }
}
