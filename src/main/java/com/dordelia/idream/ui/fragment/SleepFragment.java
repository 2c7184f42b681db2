/*
 * Runs the sleep screen: two pickers choose a wake-up hour and minute, and a start button begins
 * or ends a sleep session. Picker choices are saved through CacheUtils and committed by a click on
 * root_content. That click comes from the user or from a SetRun posted three seconds after the
 * last picker change. A commit registers alarm 0 through Alarms and shows the alarm time with the
 * estimated sleep length. Whether the alarm panel or the no-alarm panel shows depends on the
 * cached IS_OPEN_ALARM flag, which AlarmHandler flips through the static view fields.
 * BatteryReceiver shows a low-battery tip and pauses or resumes voice recording during a session.
 */
package com.dordelia.idream.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.idream.MusicApp;
import com.dordelia.idream.R;
import com.dordelia.idream.model.AlarmItem;
import com.dordelia.idream.model.Alarms;
import com.dordelia.idream.task.RecordTask;
import com.dordelia.idream.ui.activity.ManualActivity;
import com.dordelia.idream.ui.activity.SleepClockActivity;
import com.dordelia.idream.ui.widget.PickerView;
import com.dordelia.idream.utils.CacheUtils;
import com.dordelia.idream.utils.DateUtil;
import com.dordelia.idream.utils.Log;
import com.dordelia.idream.utils.VoiceRecordUtils;
import com.sollenia.idream.sleep.SleepStatusManager;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SleepFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SleepFragment.class.getSimpleName();
	private static final boolean DEBUG = true;
	private final boolean mIsInitial = false;
	private SleepStatusManager mSleepStatusManager;
	PickerView minute_pv;
	PickerView second_pv;
	/**
	 * Runs the delayed SetRun; each picker change removes the pending one and posts a new one, so
	 * the commit fires 3000 ms after the last change.
	 */
	Handler sethandler = new Handler();
	ImageButton sleep_btn_clock;
	/**
	 * These views are static so the static AlarmHandler can reach them; they point at the views of
	 * the most recently inflated layout.
	 */
	static RelativeLayout root_content,sleep_alarm_setup_content, sleep_clock_no_alarm,clock_time_ly;
	/**
	 * Set in onCreateView and read by AlarmHandler and by the cache and asset calls in this class.
	 */
	private static Context mContext;
	ImageButton title_bar_logo;
	ImageView fragment_content_sleep_start;
	static LinearLayout clock_time;
	static TextView clock_time_hour, clock_time_min, clock_time_to, sleep_no_alarm_clock, sleep_total_time, clock_time_status;
	TextView alarm_set_ok;
	static TextView tv_power_low_tips;
	/**
	 * True while a sleep session runs. The start button toggles it, and the auto-confirm shortcut
	 * in the root_content click is skipped while it is set.
	 */
	public boolean start = false;
	/**
	 * Per fragment instance: only the first saveAlarm call passes true to Alarms.saveAlarm and
	 * also writes the time to the activity preferences.
	 */
	private boolean isFirstSetAlarm = true;
	/**
	 * Selected alarm time on a 24-hour clock, seeded from the HOUR and MIN cache keys with a
	 * default of 7:00.
	 */
	private int hour;
	private int min;
	GregorianCalendar ca;
	/**
	 * Estimated sleep: the minutes left until the alarm, split into whole hours and the remaining
	 * minutes.
	 */
	int resultHour;
	int resultMin;
	String space;
	private RecordTask recordTask = null;
	private boolean isRecording = false;
	private Object tmpObject = new Object();
	public VoiceRecordUtils voiceRecordUtils;
	/**
	 * Cache keys. ALARM_HOUR and ALARM_MIN hold the last committed alarm time, RESULT_HOUR and
	 * RESULT_MIN the last computed duration, and HOUR and MIN the picker positions.
	 */
	public static final String IS_OPEN_ALARM = "is_open_alarm";
	public static final String IS_ALARM_FIRST = "is_alarm_first";
	public static final String ALARM_HOUR = "alarm_hour";
	public static final String ALARM_MIN = "alarm_min";
	public static final String RESULT_HOUR = "result_hour";
	public static final String RESULT_MIN = "result_min";
	String voiceNameDefine = "voiceRecordOne.pcm";
	String musicName = "manDream.mp3";
	public static final String HOUR = "hour";
	public static final String MIN = "min";
	public int vibrate;
	private int count;
	private String mStartSleepDate;

	private boolean isFirstRecord = false;
	private boolean isFirstOpenAlarm = false;
	private boolean isSetUpClock = false;
	private boolean seelpingflag = false;
	SetRun setrun;
	/**
	 * Set by the pickers' onDateChanged callbacks; if either is true, the root_content click skips
	 * its shortcut branch.
	 */
	private boolean hourChanged = false;
	private boolean minChanged = false;
	/**
	 * One bit per weekday, Monday lowest; DAYS_MASK ORs all seven into 0x7F.
	 */
	private static final int FRIDAY = 0x10;
	private static final int SATURDAY = 0x20;
	private static final int THURSDAY = 0x08;
	private static final int TUESDAY = 0x02;
	private static final int WEDNESDAY = 0x04;
	private static final int SUNDAY = 0x40;
	private static final int MONDAY     = 0x01;

	private static final int DAYS_MASK = (SUNDAY | MONDAY | TUESDAY | WEDNESDAY
			| THURSDAY | FRIDAY | SATURDAY);
	private AlarmItem initAlarm;
	/**
	 * Registered on the activity in onCreate and unregistered from the same activity in onDestroy.
	 */
	private BatteryReceiver batteryReceiver;

	/**
	 * Loads the last picker time and starts listening for battery changes for the fragment's whole
	 * lifetime.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSleepStatusManager = SleepStatusManager.getInstance(getContext());
		hour = CacheUtils.getInt(getActivity(), HOUR, 7);
		min = CacheUtils.getInt(getActivity(), MIN, 0);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		getActivity().registerReceiver(batteryReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Must pair with the registerReceiver call in onCreate; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

    @Override  
    public void onPause() { 
        super.onPause();  
    }  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated with no parent; the returned view is attached by the fragment
		// framework.
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_content_sleep, null);
		// Assigned before initView, which loads fonts and cached values through this context.
		mContext = getActivity();
		initView(contentView);
		return contentView;
	}


	/**
	 * Binds every view, loads the pickers from the cache and wires their listeners, then picks the
	 * first panel from IS_OPEN_ALARM.
	 */
	private void initView(View contentView) {
		ca = new GregorianCalendar();
		voiceRecordUtils = VoiceRecordUtils.getInstance(mContext);
		voiceRecordUtils.initvoiceRecord();
		boolean isOpen = CacheUtils.getBoolean(mContext, IS_OPEN_ALARM, false);

		minute_pv = (PickerView) contentView.findViewById(R.id.minute_pv);
		second_pv = (PickerView) contentView.findViewById(R.id.second_pv);
		
		// 创建数字串
		List<String> data = new ArrayList<String>();
		List<String> seconds = new ArrayList<String>();
		// 将数字数组转成字符串类型，并加载到PickerView中
		int hourTime = CacheUtils.getInt(getContext(), HOUR, 7);
		int minTime = CacheUtils.getInt(getContext(), MIN, 0);
		// Labels are zero-padded, e.g. 5 becomes "05", so each list index equals its number and
		// Integer.parseInt in onSelect gives it back.
		for (int i = 0; i < 24; i++) {
			data.add(i < 10 ? ("0" + i) : ("" + i));
		}
		for (int i = 0; i < 60; i++) {
			seconds.add(i < 10 ? ("0" + i) : ("" + i));
		}
		eventBus = EventBus.getDefault();
		minute_pv.setData(data);
		second_pv.setData(seconds);
		// Selects by index; because index equals value, an hour of 7 selects "07".
		minute_pv.setSelected(hourTime);
		second_pv.setSelected(minTime);
		// The hour picker saves its value under HOUR but posts no SetRun; only the onDateChanged
		// callbacks and the minute picker restart the timer.
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				hour = Integer.parseInt(text);
				minute_pv.setSelected(text);
				CacheUtils.putInt(getContext(), HOUR, hour);
			}
		});
		// Stores the minute under MIN and restarts the three-second commit timer.
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				min = Integer.parseInt(text);
				second_pv.setSelected(text);
				if(setrun != null ){
					sethandler.removeCallbacks(setrun);
				}
				setrun = new SetRun();
				sethandler.postDelayed(setrun, 3000);
				CacheUtils.putInt(getContext(), MIN, min);
			}
		});
		// Restarts the commit timer and records whether the hour picker reports a change; the flag
		// is also the return value.
		minute_pv
				.setOnDateChangedListener(new PickerView.onDateChangedListener() {
					@Override
					public boolean onDateChanged(boolean change) {
						if(setrun != null ){
							sethandler.removeCallbacks(setrun);
						}
						setrun = new SetRun();
						sethandler.postDelayed(setrun, 3000);	
						hourChanged = change;
						return hourChanged;
					}
				});
		// Same timer restart for the minute picker; it records minChanged but always returns
		// false.
		second_pv
				.setOnDateChangedListener(new PickerView.onDateChangedListener() {

					@Override
					public boolean onDateChanged(boolean change) {
						if(setrun != null ){
							sethandler.removeCallbacks(setrun);
						}
						setrun = new SetRun();
						sethandler.postDelayed(setrun, 3000);
						minChanged = change;
						return false;
					}
				});
		
		sleep_btn_clock = (ImageButton) contentView
				.findViewById(R.id.ib_title_bar_clock);
		title_bar_logo = (ImageButton) contentView
				.findViewById(R.id.ib_title_bar_logo);
		fragment_content_sleep_start = (ImageView) contentView.findViewById(R.id.fragment_content_sleep_start);
		sleep_alarm_setup_content = (RelativeLayout) contentView.findViewById(R.id.sleep_alarm_setup_content);
		root_content = (RelativeLayout) contentView.findViewById(R.id.root_content);
		sleep_clock_no_alarm = (RelativeLayout) contentView.findViewById(R.id.sleep_clock_no_alarm);
		clock_time_ly = (RelativeLayout) contentView.findViewById(R.id.clock_time_ly);
		clock_time = (LinearLayout) contentView.findViewById(R.id.clock_time);
		clock_time_hour = (TextView) contentView.findViewById(R.id.clock_time_hour);
		clock_time_to = (TextView) contentView.findViewById(R.id.clock_time_to);
		clock_time_min = (TextView) contentView.findViewById(R.id.clock_time_min);
		sleep_no_alarm_clock = (TextView) contentView.findViewById(R.id.sleep_no_alarm_clock);
		Typeface clockTitleType = Typeface.createFromAsset(mContext.getAssets(), "chaoxihei.ttf");
		sleep_no_alarm_clock.setTypeface(clockTitleType);
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"arial.ttf");
		clock_time_hour.setTypeface(typeFace);
		clock_time_to.setTypeface(typeFace);
		clock_time_min.setTypeface(typeFace);

		sleep_total_time = (TextView) contentView
				.findViewById(R.id.sleep_total_time);
		clock_time_status = (TextView) contentView
				.findViewById(R.id.clock_time_status);
		tv_power_low_tips = (TextView)contentView.findViewById(R.id.tv_power_low_tips);
		// Must run after all findViewById calls, since it sets listeners on those fields.
		initListener();
		
		// An enabled alarm shows the time panel and makes root_content clickable; otherwise the
		// no-alarm panel shows and taps are ignored.
		if(isOpen){
			root_content.setClickable(true);
			clock_time_ly.setVisibility(View.VISIBLE);
			sleep_clock_no_alarm.setVisibility(View.GONE);
		}else{
			root_content.setClickable(false);
			clock_time_ly.setVisibility(View.GONE);
			sleep_clock_no_alarm.setVisibility(View.VISIBLE);
		}
			
	}

	/**
	 * Re-reads the flags on every resume because AlarmHandler can change IS_OPEN_ALARM while the
	 * fragment is away. If the alarm is enabled for the first time, the pickers show. If it is
	 * enabled and has been seen, the committed time is re-registered and shown. If it is disabled,
	 * alarm 0 is deleted.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"arial.ttf");
		boolean isOpen = CacheUtils.getBoolean(mContext, IS_OPEN_ALARM, false);
		isFirstOpenAlarm = CacheUtils.getBoolean(mContext, IS_ALARM_FIRST, false);
		if(isOpen){
			// IS_ALARM_FIRST is persisted as true here, so this setup branch runs once until the
			// key is cleared elsewhere.
			if(!isFirstOpenAlarm){
				CacheUtils.putBoolean(getContext(), IS_ALARM_FIRST, true);
				sleep_alarm_setup_content.setVisibility(View.VISIBLE);
				clock_time_ly.setVisibility(View.GONE);
				sleep_clock_no_alarm.setVisibility(View.GONE);
				root_content.setClickable(true);
				isFirstOpenAlarm = false;
				
			}else{
				// Replaces the picker values with the last committed alarm time (default 7:00)
				// before saveAlarm registers it again.
				hour = CacheUtils.getInt(getContext(), ALARM_HOUR, 7);
				min = CacheUtils.getInt(getContext(), ALARM_MIN, 0);
				saveAlarm();
				// These cached values are overwritten below by a fresh computation from the
				// current time.
				resultHour =  CacheUtils.getInt(getContext(), RESULT_HOUR, 7);
				resultMin =  CacheUtils.getInt(getContext(), RESULT_MIN, 0);
				root_content.setClickable(true);
				sleep_alarm_setup_content.setVisibility(View.GONE);
				clock_time_ly.setVisibility(View.VISIBLE);
				sleep_clock_no_alarm.setVisibility(View.GONE);
				Typeface totalTypeFace =Typeface.createFromAsset(mContext.getAssets(),"xianhei_GBK.ttf");
				sleep_total_time.setTypeface(totalTypeFace);
				clock_time_status.setTypeface(typeFace);
				
				String currentTime =  DateUtil.getCurrentTime();
				String[] time = currentTime.split(" ");   
				String[] str_array = time[1].split(":");
				Calendar now = Calendar.getInstance();
				int currentHour = now.get(Calendar.HOUR_OF_DAY);
				int currentMin = now.get(Calendar.MINUTE);
				int minitues = 0;
				
				// Minutes until the next time the alarm rings. At 23:30 with an alarm at 7:00: 420
				// + 1440 - 1410 = 450. At 7:10 with 7:20: 10. At exactly 7:20 with 7:20: 1440, so
				// the same minute counts as tomorrow. At 6:00 with 7:15: 75.
				if(currentHour > hour){
					minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
				}else if(currentHour == hour){
					if(currentMin >= min){
						minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
					}else{
						minitues = min - currentMin;
					}
				}else{
					minitues = hour*60 + min -(currentHour*60+currentMin);
				}
				// Splits the minutes, e.g. 450 becomes 7 hours 30 minutes and 75 becomes 1 hour 15
				// minutes.
				resultHour =   minitues / 60 ;
				resultMin = minitues % 60;
				Log.d(TAG, "min.zhu currentHour=" + currentHour + ":" + hour);

				space = (24 - currentHour + hour) + "小时" + (min - currentMin) + "分钟";
				
				// Pads hour and minute separately to two digits, e.g. 7 and 5 show as "07" and
				// "05".
				if(hour < 10 && min < 10){
					clock_time_hour.setText("0" + hour + "");
					clock_time_min.setText("0" + min + "");
				}else if(hour < 10 && min >= 10){
					clock_time_hour.setText("0" + hour + "");
					clock_time_min.setText(min + "");
				}else if(hour >= 10 && min < 10){
					clock_time_hour.setText(hour + "");
					clock_time_min.setText("0" + min + "");
				}else{
					clock_time_hour.setText(hour + "");
					clock_time_min.setText(min + "");
				}
			
				// The label reads "estimated sleep: X hours Y minutes".
				sleep_total_time.setText("预计睡眠：" +resultHour+"小时"
						+resultMin+"分钟");
				// The string is unpadded, e.g. "7:5". The parsed time goes into ca, whose AM_PM
				// field picks "am" for hours 0–11 and "pm" for 12–23.
				Date date = DateUtil.stringToDate("HH:mm", hour+":"+min);
				ca.setTime(date);
				int result = ca.get(GregorianCalendar.AM_PM);
				if (result == Calendar.AM) {
					clock_time_status.setText("am");
				} else if (result == Calendar.PM) {
					clock_time_status.setText("pm");
				}
			
			}
		}else{
			// With the alarm disabled, alarm 0, the one saveAlarm writes, is deleted on every
			// resume.
			cancelAlarm();
			root_content.setClickable(false);
			clock_time_ly.setVisibility(View.GONE);
			sleep_alarm_setup_content.setVisibility(View.GONE);
			sleep_clock_no_alarm.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The fragment handles every click in onClick; root_content is both a user target and the view
	 * SetRun clicks.
	 */
	public void initListener() {
		clock_time_ly.setOnClickListener(this);
		sleep_btn_clock.setOnClickListener(this);
		title_bar_logo.setOnClickListener(this);
		root_content.setOnClickListener(this);
		fragment_content_sleep_start.setOnClickListener(this);
	}
	EventBus eventBus;
	/**
	 * Commits the picker selection by running onClick's root_content case through performClick.
	 */
	class SetRun implements Runnable 
{
    @Override
	public void run() 
    {
    	root_content.performClick();
    }
}
	
	/**
	 * Handles every click wired in initListener; the cases share the hour, min and start state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		// The two title-bar buttons only open other activities.
		case R.id.ib_title_bar_clock:
			Intent sleep_clock_intent = new Intent(getActivity(),
					SleepClockActivity.class);
			startActivity(sleep_clock_intent);
			break;
		case R.id.ib_title_bar_logo:
			startActivity(new Intent(getActivity(), ManualActivity.class));
			break;
		// Tapping the time panel reopens the pickers and schedules an automatic commit three
		// seconds later.
		case R.id.clock_time_ly:
			clock_time_ly.setVisibility(View.GONE);
			sleep_alarm_setup_content.setVisibility(View.VISIBLE);
			sethandler = new Handler();
			setrun = new SetRun();
			sethandler.postDelayed(setrun, 3000);
			break;
		// Cancels any pending auto-confirm first, so a manual tap and the timer do not both
		// commit.
		case R.id.root_content: {
			if(sethandler != null ){
				sethandler.removeCallbacks(setrun);
			}
			
			boolean isOpen = CacheUtils.getBoolean(mContext, IS_OPEN_ALARM, false);
			isFirstOpenAlarm = CacheUtils.getBoolean(mContext, IS_ALARM_FIRST, false);
			Log.d("min.zhu selected datetime=" + minute_pv.getSelected());
			if(isOpen){
				// Shortcut when the alarm was already set up, neither picker reported a change and
				// no session runs: the current hour and min are shown and saved.
				if (isFirstOpenAlarm && !hourChanged && !minChanged && !start) {
					sleep_alarm_setup_content.setVisibility(View.GONE);
					clock_time_ly.setVisibility(View.VISIBLE);
					Calendar now = Calendar.getInstance();
					int currentHour = now.get(Calendar.HOUR_OF_DAY);
					int currentMin = now.get(Calendar.MINUTE);
					int minitues = 0;
					if(currentHour > hour){
						minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
					}else if(currentHour == hour){
						if(currentMin >= min){
							minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
						}else{
							minitues = min - currentMin;
						}
					}else{
						minitues = hour*60 + min -(currentHour*60+currentMin);
					}
					resultHour =   minitues / 60 ;
					resultMin = minitues % 60;
					Log.d(TAG, "min.zhu currentHour=" + currentHour + ":" + hour);
					space = (24 - currentHour + hour) + "小时" + (min - currentMin) + "分钟";
					if(hour < 10 && min < 10){
						clock_time_hour.setText("0" + hour + "");
						clock_time_min.setText("0" + min + "");
					}else if(hour < 10 && min >= 10){
						clock_time_hour.setText("0" + hour + "");
						clock_time_min.setText(min + "");
					}else if(hour >= 10 && min < 10){
						clock_time_hour.setText(hour + "");
						clock_time_min.setText("0" + min + "");
					}else{
						clock_time_hour.setText(hour + "");
						clock_time_min.setText(min + "");
					}

					sleep_total_time.setText("预计睡眠：" +resultHour+"小时"
							+resultMin+"分钟");
					Date date = DateUtil.stringToDate("HH:mm", hour+":"+min);
					ca.setTime(date);
					int result = ca.get(GregorianCalendar.AM_PM);
					if (result == Calendar.AM) {
						clock_time_status.setText("am");
					} else if (result == Calendar.PM) {
						clock_time_status.setText("pm");
					}
					
					// The break leaves the whole switch, so this branch does not rewrite the
					// ALARM_* and RESULT_* keys.
					saveAlarm();
					break;
				}
				// General commit path: register the alarm, recompute the estimate, redraw the
				// panel, then persist everything.
				sleep_alarm_setup_content.setVisibility(View.GONE);
				clock_time_ly.setVisibility(View.VISIBLE);
				saveAlarm();
				
				String currentTime =  DateUtil.getCurrentTime();
				String[] time = currentTime.split(" ");   
				String[] str_array = time[1].split(":");
				Calendar now = Calendar.getInstance();
				int currentHour = now.get(Calendar.HOUR_OF_DAY);
				int currentMin = now.get(Calendar.MINUTE);
				int minitues = 0;
				
				if(currentHour > hour){
					minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
				}else if(currentHour == hour){
					if(currentMin >= min){
						minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
					}else{
						minitues = min - currentMin;
					}
				}else{
					minitues = hour*60 + min -(currentHour*60+currentMin);
				}
				resultHour =   minitues / 60 ;
				resultMin = minitues % 60;
				Log.d(TAG, "min.zhu currentHour=" + currentHour + ":" + hour);
				space = (24 - currentHour + hour) + "小时" + (min - currentMin) + "分钟";
				if(hour < 10 && min < 10){
					clock_time_hour.setText("0" + hour + "");
					clock_time_min.setText("0" + min + "");
				}else if(hour < 10 && min >= 10){
					clock_time_hour.setText("0" + hour + "");
					clock_time_min.setText(min + "");
				}else if(hour >= 10 && min < 10){
					clock_time_hour.setText(hour + "");
					clock_time_min.setText("0" + min + "");
				}else{
					clock_time_hour.setText(hour + "");
					clock_time_min.setText(min + "");
				}

				sleep_total_time.setText("预计睡眠：" +resultHour+"小时"
						+resultMin+"分钟");
				Date date = DateUtil.stringToDate("HH:mm", hour+":"+min);
				ca.setTime(date);
				int result = ca.get(GregorianCalendar.AM_PM);
				if (result == Calendar.AM) {
					clock_time_status.setText("am");
				} else if (result == Calendar.PM) {
					clock_time_status.setText("pm");
				}
				
				// onResume reads back ALARM_HOUR and ALARM_MIN, and the start button reads all
				// four keys.
				CacheUtils.putInt(
	        			getContext(), ALARM_HOUR, hour);
				CacheUtils.putInt(getContext(),
	        			ALARM_MIN, min);
				CacheUtils.putInt(
	        			getContext(), RESULT_HOUR, resultHour);
				CacheUtils.putInt(getContext(),
	        			RESULT_MIN, resultMin);
			}
			break;
		}
		// Toggles the sleep session. Starting swaps the icon, may start recording, tells
		// SleepStatusManager, and locks the other controls; stopping reverses each step.
		case R.id.fragment_content_sleep_start:
			if (!start) {
				fragment_content_sleep_start
						.setBackgroundResource(R.drawable.sleep_stop);
				start = true;
				// Recording starts only when the service manager reports play state 0; any other
				// state skips it.
				int palaystate= MusicApp.mServiceManager.getPlayState();
				if(palaystate == 0){
					voiceRecordUtils.startRecord();
				}
				mSleepStatusManager.startSleep();
				
				mStartSleepDate = com.dordelia.idream.utils.DateUtil.getCurrentDay();
				
				// Locks the settings during the session; the stop branch makes these views
				// clickable again.
				clock_time_ly.setClickable(false);
				root_content.setClickable(false);
				sleep_btn_clock.setClickable(false);
				clock_time_status.setClickable(false);
				title_bar_logo.setClickable(false);
				sleep_alarm_setup_content.setVisibility(View.GONE);
				clock_time_ly.setVisibility(View.VISIBLE);
				boolean isOpen = CacheUtils.getBoolean(mContext, IS_OPEN_ALARM, false);
				isFirstOpenAlarm = CacheUtils.getBoolean(mContext, IS_ALARM_FIRST, false);
				// With the alarm enabled but not yet set up, the pickers show but cannot be
				// clicked. Otherwise the cached values (default 0 here, not 7) drive the estimate.
				if (isOpen) {
					if (!isFirstOpenAlarm) {
						CacheUtils.putBoolean(getContext(), IS_ALARM_FIRST, true);
						sleep_clock_no_alarm.setVisibility(View.GONE);
						clock_time_ly.setVisibility(View.GONE);
						sleep_alarm_setup_content
								.setVisibility(View.VISIBLE);
						isFirstOpenAlarm = false;
						clock_time_ly.setClickable(false);
						root_content.setClickable(false);
						clock_time_status.setClickable(false);
						sleep_alarm_setup_content.setClickable(false);
					} else {
						hour = CacheUtils.getInt(
			        			getContext(), ALARM_HOUR, 0);
						min = CacheUtils.getInt(getContext(),
			        			ALARM_MIN, 0);
						resultHour = CacheUtils.getInt(
			        			getContext(), RESULT_HOUR, 0);
						resultMin = CacheUtils.getInt(getContext(),
			        			RESULT_MIN, 0);
						sleep_alarm_setup_content.setVisibility(View.GONE);
						clock_time_ly.setVisibility(View.VISIBLE);
						sleep_clock_no_alarm.setVisibility(View.GONE);
						Typeface totalTypeFace =Typeface.createFromAsset(mContext.getAssets(),"xianhei_GBK.ttf");
						sleep_total_time.setTypeface(totalTypeFace);
						String currentTime =  DateUtil.getCurrentTime();
						String[] time = currentTime.split(" ");   
						String[] str_array = time[1].split(":");
						Calendar now = Calendar.getInstance();
						int currentHour = now.get(Calendar.HOUR_OF_DAY);
						int currentMin = now.get(Calendar.MINUTE);
						int minitues = 0;
						
						if(currentHour > hour){
							minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
						}else if(currentHour == hour){
							if(currentMin >= min){
								minitues = hour*60 + min +24*60-(currentHour*60+currentMin);
							}else{
								minitues = min - currentMin;
							}
						}else{
							minitues = hour*60 + min -(currentHour*60+currentMin);
						}
						resultHour =   minitues / 60 ;
						resultMin = minitues % 60;
						Log.d(TAG, "min.zhu currentHour=" + currentHour + ":" + hour);
						space = (24 - currentHour + hour) + "小时" + (min - currentMin) + "分钟";
						// In this branch the clock panel shows the current wall-clock time, not
						// the alarm time.
						if(currentHour < 10 && currentMin < 10){
							clock_time_hour.setText("0" + currentHour + "");
							clock_time_min.setText("0" + currentMin + "");
						}else if(currentHour < 10 && currentMin >= 10){
							clock_time_hour.setText("0" + currentHour + "");
							clock_time_min.setText(currentMin + "");
						}else if(currentHour >= 10 && currentMin < 10){
							clock_time_hour.setText(currentHour + "");
							clock_time_min.setText("0" + currentMin + "");
						}else{
							clock_time_hour.setText(currentHour + "");
							clock_time_min.setText(currentMin + "");
						}

						sleep_total_time.setText("预计睡眠：" +resultHour+"小时"
								+resultMin+"分钟");
						// am or pm now follows the current time shown above.
						Date date = DateUtil.stringToDate("HH:mm", currentHour+":"+currentMin);
						ca.setTime(date);
						int result = ca.get(GregorianCalendar.AM_PM);
						if (result == Calendar.AM) {
							clock_time_status.setText("am");
						} else if (result == Calendar.PM) {
							clock_time_status.setText("pm");
						}
					}
					clock_time_ly.setClickable(false);
					sleep_alarm_setup_content.setClickable(false);
				} else {
					root_content.setClickable(false);
					sleep_alarm_setup_content.setVisibility(View.GONE);
					sleep_clock_no_alarm.setVisibility(View.GONE);
					clock_time_ly.setVisibility(View.VISIBLE);
					Calendar now = Calendar.getInstance();
					int currentHour = now.get(Calendar.HOUR_OF_DAY);
					int currentMin = now.get(Calendar.MINUTE);
					if(currentHour < 10 && currentMin < 10){
						clock_time_hour.setText("0" + currentHour + "");
						clock_time_min.setText("0" + currentMin + "");
					}else if(currentHour < 10 && currentMin >= 10){
						clock_time_hour.setText("0" + currentHour + "");
						clock_time_min.setText(currentMin + "");
					}else if(currentHour >= 10 && currentMin < 10){
						clock_time_hour.setText(currentHour + "");
						clock_time_min.setText("0" + currentMin + "");
					}else{
						clock_time_hour.setText(currentHour + "");
						clock_time_min.setText(currentMin + "");
					}
					sleep_total_time.setText("闹钟未开启");
					clock_time_ly.setClickable(false);
				}

			} else {
				title_bar_logo.setClickable(true);
				clock_time_status.setClickable(true);
				sleep_btn_clock.setClickable(true);
				root_content.setClickable(true);
				clock_time_ly.setClickable(true);
				fragment_content_sleep_start
						.setBackgroundResource(R.drawable.sleep_start);
				start = false;
				voiceRecordUtils.endRecord();

				mSleepStatusManager.stopSleep();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更改提醒时间
	 */
	private void saveAlarm() {
		// Sets all seven day bits, giving 0x7F, the same as DAYS_MASK, so the alarm repeats every
		// day.
		int weeks = 0;
		
		weeks |= MONDAY;
		weeks |= TUESDAY;
		weeks |= WEDNESDAY;
		weeks |= THURSDAY;
		weeks |= FRIDAY;
		weeks |= SATURDAY;
		weeks |= SUNDAY;
		int alarmTime = 5;
		int enable = 1;
		int alertType = 0;
		String title = "Get up!";
		int snooze = 0;
		String alert = "default";
		String ringName = "ring";
		// Volume comes from the "progress" cache key (default 0) and vibration from the
		// "vibration" key, stored as 1 or 0 in vibrate.
		int volume = CacheUtils.getInt(getContext(), "progress", 0);
		Log.d(TAG, "min.zhu system volume = " + volume);
		boolean vibr = CacheUtils.getBoolean(getContext(), "vibration", false);
		if(vibr){
			vibrate = 1;
		}else{
			vibrate = 0;
		}
		String backGround = "default";
		Log.d(TAG, "min.zhu 闹钟设置时间为" + hour + ":" + min);
		
		// The first call in this instance passes true to Alarms.saveAlarm and stores hour and min
		// in the activity's private preferences with a synchronous commit; later calls pass false.
		if (isFirstSetAlarm) {
			isFirstSetAlarm = false;
			// Passes 0 as its third argument, the same 0 that cancelAlarm hands to
			// Alarms.deleteAlarm.
			Alarms.saveAlarm(getActivity(), true, 0, hour, min, weeks,
					alarmTime, enable, alertType, title, snooze,
					alert, ringName, volume, vibrate, backGround);
			SharedPreferences share = getActivity().getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor eidt = share.edit();
			eidt.putInt(HOUR, hour);
			eidt.putInt(MIN, min);
			eidt.commit();
			if(DEBUG)
				Log.d(TAG, "min.zhu 第一次设置闹钟");
		} else {
			if (DEBUG)
				Log.d(TAG, "min.zhu 不是第一次设置闹钟");
			Alarms.saveAlarm(getActivity(), false, 0, hour, min, weeks,
					alarmTime, enable, alertType, title, snooze,
					alert, ringName, volume, vibrate, backGround);
		}
	}

	/**
	 * Deletes alarm 0, the one saveAlarm writes.
	 */
	private void cancelAlarm() {
		Alarms.deleteAlarm(getContext(), 0);
	}
	
	/**
	 * Updates the low-battery tip and manages recording on each battery change.
	 */
	class BatteryReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			    // 取得当前剩余电池电量.
			    int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			    // 取得电池电量最大的值.
			    int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			    // Integer math before widening: level 149 of scale 300 gives 14900 / 300 = 49, so
			    // the tip shows. A missing level reads as 0, and a missing scale as 100.
			    float batteryPercent = batteryLevel * 100 / batteryScale;
			    // The formatted time is used only in the log line.
			    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String currenttime = sdf.format(System.currentTimeMillis());
			    Log.d(TAG, "当前电量:" + (int)batteryPercent + "%\n" +"timestamp:"+currenttime);
			    // Below 50 percent the low-battery tip shows; at 50 or more it hides.
			    if(batteryPercent < 50){
				     tv_power_low_tips.setVisibility(View.VISIBLE);
			    }else{
			    	tv_power_low_tips.setVisibility(View.GONE);
			    }
			    // Below 30 percent during a session, recording stops. Once a later update reads 30
			    // or more, the else branch restarts it if no recording is running.
			    if(batteryPercent < 30 && mSleepStatusManager.issleeping){
			    	voiceRecordUtils.endRecord();
					Log.d(TAG, "endRecord");
			    }else{
			    	if(!voiceRecordUtils.isRecording && mSleepStatusManager.issleeping){
			    		voiceRecordUtils.startRecord();
			    	}
			    	Log.d(TAG, "RestartRecord");
			    }
			   
			}
		}   	
	}
	/**
	 * A static handler that reaches the screen only through the static views and mContext. A
	 * message whose what equals ALARM_CLOSE stores false under IS_OPEN_ALARM and shows the
	 * no-alarm panel. A message whose what equals ALARM_ON stores true and shows the time panel.
	 * Any other value is ignored.
	 */
	public static class AlarmHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case SleepClockActivity.ALARM_CLOSE : 
				CacheUtils.putBoolean(mContext, IS_OPEN_ALARM, false);
				clock_time_ly.setVisibility(View.GONE);
				sleep_clock_no_alarm.setVisibility(View.VISIBLE);
				Log.d(TAG, "min.zhu handler gone");
				break;
			case SleepClockActivity.ALARM_ON : 
				CacheUtils.putBoolean(mContext, IS_OPEN_ALARM, true);
				clock_time_ly.setVisibility(View.VISIBLE);
				sleep_clock_no_alarm.setVisibility(View.GONE);
				Log.d(TAG, "min.zhu handler on");
				break;
			
			}
		}
	}
}
