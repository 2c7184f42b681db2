/*
 * Launches twice in one test: the first launch ends on GuideUI, whose start button leads to
 * MainActivity, and the second must skip the guide, so the first-start mark has to persist between
 * launches.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;

import com.dordelia.idream.AppHost;
import com.dordelia.idream.IDreamTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(IDreamTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGuideThenMainAndLaterStartsGoStraightToMain() throws Exception {
        Activity guide = AppHost.launch();
        assertTrue(guide instanceof GuideUI);
        guide.findViewById(com.dordelia.idream.R.id.guide_start).performClick();
        assertTrue(AppHost.follow(guide) instanceof MainActivity);

        assertTrue(AppHost.launch() instanceof MainActivity);
    }
}
