/*
 * Shows the about-us screen. onCreate inflates the settings about-us layout. initView then applies
 * one typeface, loaded from the bundled xianhei_GBK.ttf asset, to the title, the version text and
 * each section heading and body, and wires the back button to close the screen. initView has to
 * run after setContentView, because every findViewById lookup needs the inflated layout. If an id
 * is missing from that layout, the lookup returns null and the setTypeface call on it throws.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordelia.idream.R;

public class AboutUsActivity extends Activity{
	private static final String TAG = AboutUsActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_content_settings_about_us);
		initView();
		
	}
	private void initView(){
		ImageButton settings_option_feedback_btn_back = (ImageButton) findViewById(R.id.settings_option_feedback_btn_back);
		// The font file is read from assets each time the screen is created, and this single
		// Typeface instance is shared by all ten text views below.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "xianhei_GBK.ttf");
		TextView about_us_title = (TextView) findViewById(R.id.settings_about_us_title);
        TextView about_us_version = (TextView) findViewById(R.id.about_us_version);
        TextView settings_product_introduction = (TextView) findViewById(R.id.settings_product_introduction);
        TextView introduction_content = (TextView) findViewById(R.id.introduction_content);
        TextView settings_algorithm_and_research_and_development = (TextView) findViewById(R.id.settings_algorithm_and_research_and_development);
        TextView development_content = (TextView) findViewById(R.id.development_content);
        TextView settings_sleep_music = (TextView) findViewById(R.id.settings_sleep_music);
        TextView music_content = (TextView) findViewById(R.id.music_content);
        TextView settings_thank = (TextView) findViewById(R.id.settings_thank);
        TextView thank_content = (TextView) findViewById(R.id.thank_content);
        
        about_us_title.setTypeface(typeFace);
        about_us_version.setTypeface(typeFace);
        settings_product_introduction.setTypeface(typeFace);
        introduction_content.setTypeface(typeFace);
        settings_algorithm_and_research_and_development.setTypeface(typeFace);
        development_content.setTypeface(typeFace);
        settings_sleep_music.setTypeface(typeFace);
        music_content.setTypeface(typeFace);
        settings_thank.setTypeface(typeFace);
        thank_content.setTypeface(typeFace);
        
		// Back only finishes the activity, so no result is set for the caller.
		settings_option_feedback_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
	}

}
