/*
 * Hosts three report pages, day, week and month, in a ViewPager and keeps them in step with a
 * radio group. Checking a button moves the pager, and swiping the pager checks the matching
 * button, which fires the group listener again. That second pass is how the delete button, which
 * opens the delete screen, shows only on the day page. The three child fragments are created in
 * initView and served by a state pager adapter on the child fragment manager.
 */
package com.dordelia.idream.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordelia.idream.R;
import com.dordelia.idream.ui.activity.SleepReportDeleteActivity;
import com.dordelia.idream.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SleepReportFragment extends BaseFragment {

    private static final String TAG = SleepReportFragment.class.getSimpleName();

    private static final boolean DEBUG = false;
    private RadioButton rb_content_fragment_day;
    private RadioButton rb_content_fragment_week;
    private RadioButton rb_content_fragment_month;
    private ImageButton delete_btn;
    private RadioGroup mRadioGruop;
    private int iCurrentIndex = 0;
    ViewPager pager;
    private PagerSlidingTabStrip indicator;
	private ViewPager overseas_Service_ViewPager;

    /**
     * The insertion order fixes the page indices, 0 day, 1 week and 2 month, which both listeners'
     * switch cases rely on.
     */
    List<Fragment> fragmentList;
    SleepReportDayFragment dayFragment;
    SleepReportWeekFragment weekFragment;
    SleepReportMonthFragment monthFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_content_sleep_report, null);
        initView(contentView);
        return contentView;

    }

    private void initView(View contentView) {
    	
        rb_content_fragment_day = (RadioButton) contentView.findViewById(R.id.rb_content_fragment_day);
        rb_content_fragment_week = (RadioButton) contentView.findViewById(R.id.rb_content_fragment_week);
        rb_content_fragment_month = (RadioButton) contentView.findViewById(R.id.rb_content_fragment_month);
		delete_btn = (ImageButton) contentView.findViewById(R.id.sleep_report_delete_btn);
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SleepReportDeleteActivity.class));
			}
		});


        pager = (ViewPager)contentView.findViewById(R.id.pager);
        fragmentList = new ArrayList<Fragment>();
        
        // New page instances are created each time this fragment's view is built.
        dayFragment = new SleepReportDayFragment();
        weekFragment = new SleepReportWeekFragment();
        monthFragment = new SleepReportMonthFragment();

        fragmentList.add(dayFragment);
        fragmentList.add(weekFragment);
        fragmentList.add(monthFragment);      

        
        // getChildFragmentManager nests the pages in this fragment's lifecycle rather than the
        // activity's.
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 // Checking the page's radio button fires the group's listener, which calls
				 // setCurrentItem for the already selected page and sets the delete button's
				 // visibility. This is the only path by which a swipe shows or hides that button.
				 switch (position) {
		             case 0:	            	 
		                 rb_content_fragment_day.setChecked(true);
		                 rb_content_fragment_week.setChecked(false);
		                 rb_content_fragment_month.setChecked(false);
		                 break;
		             case 1:
		                 rb_content_fragment_week.setChecked(true);
		                 rb_content_fragment_month.setChecked(false);
		                 rb_content_fragment_day.setChecked(false);
		                 break;
		             case 2:
		                 rb_content_fragment_month.setChecked(true);
		                 rb_content_fragment_day.setChecked(false);
		                 rb_content_fragment_week.setChecked(false);
		                 break;
		             default:
		                 break;
		         }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        
        
        mRadioGruop = (RadioGroup) contentView.findViewById(R.id.rg_content_fragment);
        mRadioGruop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager to its page; the delete button stays visible only for
                // the day page.
                switch (checkedId) {
                    case R.id.rb_content_fragment_day:                                            	
                        pager.setCurrentItem(0);
                        delete_btn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_content_fragment_week:                    	
                        pager.setCurrentItem(1);
                        delete_btn.setVisibility(View.GONE);
                        break;
                    case R.id.rb_content_fragment_month:
                        pager.setCurrentItem(2);
                        delete_btn.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        });

        // The listener is attached before this call, so checking day here runs it, selecting page
        // 0 and showing the delete button through the same path as a user tap.
        mRadioGruop.check(R.id.rb_content_fragment_day);
    }
    
    

    public void setCurrentTab(int iTab) {
        iCurrentIndex = iTab;
    }

    private void setTabsValue() {
        getResources().getDisplayMetrics();
    }
    
  
	/**
	 * Serves pages from fragmentList by position; the page count is the list size, three as built
	 * in initView.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
	    public ViewPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    @Override
	    public Fragment getItem(int position) { 
	        return fragmentList.get(position);
	    }
	    
	    @Override
	    public int getCount() {
	        return fragmentList.size();
	    }
	}

   
}
