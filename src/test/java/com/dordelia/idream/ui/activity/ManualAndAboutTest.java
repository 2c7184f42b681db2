/*
 * Opens two screens from a freshly set-up MainActivity, the manual from the title bar logo and the
 * about screen from its entry, and checks each one's class, its title text and that its back
 * button finishes it.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(IDreamTestRunner.class)
public class ManualAndAboutTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theLogoButtonOpensTheManualAndItsBackButtonClosesIt() throws Exception {
        main.findViewById(R.id.ib_title_bar_logo).performClick();
        // follow expects the click to have started an activity and opens that activity.
        Activity manual = AppHost.follow(main);
        assertTrue(manual instanceof ManualActivity);
        assertEquals("使用说明", ((TextView) manual.findViewById(R.id.sleep_clock_manual_title)).getText().toString());
        manual.findViewById(R.id.sleep_manual_back).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void theAboutEntryOpensTheAboutScreenAndItsBackButtonClosesIt() throws Exception {
        main.findViewById(R.id.main_about).performClick();
        Activity about = AppHost.follow(main);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.settings_about_us_title)).getText().toString());
        about.findViewById(R.id.settings_option_feedback_btn_back).performClick();
        assertTrue(about.isFinishing());
    }
}
