/*
 * Lets the user set up the wake-up alarm: turn it on or off, set the system volume, switch
 * vibration and pick a ring. At start it reads the saved on/off flag, the vibration flag and the
 * ring name through CacheUtils, and it writes them back on each change, so those keys are the
 * state it shares with the rest of the app. Each on/off change also sends ALARM_ON or ALARM_CLOSE
 * to a SleepFragment.AlarmHandler. Volume means the STREAM_SYSTEM stream, which both the seek bar
 * and the hardware volume keys change; onKeyDown brings the bar back in line through
 * refreshVolumeViews. The ring is chosen in SleepRingSelectionActivity under request code 200, and
 * onActivityResult saves the returned id and name.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.ui.fragment.SleepFragment;
import com.dordelia.idream.utils.CacheUtils;
import com.dordelia.idream.utils.Log;

/**
 * @ClassName: SleepClockActivity
 * @Description: the clock to wake up the user from sleeping
 * 
 */
public class SleepClockActivity extends Activity {

	private static final String TAG = SleepClockActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	public Context context;
	SeekBar volum_progress;
	TextView volum_progress_content;
	TextView sleep_clock_ring;
	ImageButton fragment_content_sleep_clock_vibration_switch;
	/**
	 * Receives ALARM_ON or ALARM_CLOSE once when the screen opens and again on each on/off click.
	 */
	SleepFragment.AlarmHandler alarmHandler;
	
	private AudioManager am;
	private int currentVolume;
	private int currentMaxVolume;
	private static final int VOLUME_STEP = 1;
	RelativeLayout sleep_clock_ring_name;
	private Vibrator vibrator;
	/**
	 * The two message codes sent to alarmHandler; the four strings below are the CacheUtils keys
	 * this screen reads and writes.
	 */
	public static final int ALARM_CLOSE = 1;
	public static final int ALARM_ON = 2;
	public static final String ALARM_RING = "alarm_ring";
	public static final String IS_ALARM_ON = "is_alarm_on";
	public static final String PROGRESS = "progress";
	public static final String VIBRATION = "vibration";

	/**
	 * Reads inverted: true means the alarm is off now, so the next click on the on/off button
	 * turns it on.
	 */
	private boolean start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SleepClockActivity.this;
		setContentView(R.layout.sleep_clock_setup);
		// Created before initView, because initView sends the first state message at once.
		alarmHandler = new SleepFragment.AlarmHandler();
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read before initView, which sets the seek bar's range and position from these two
		// values.
		currentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
		currentMaxVolume = am
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		initView();
	}

	public void initView() {
		boolean isOpen = CacheUtils.getBoolean(context, IS_ALARM_ON, false);
		Log.d(TAG, "tester isOpen="+isOpen);		
		ImageButton sleep_clock_close = (ImageButton) findViewById(R.id.sleep_clock_close);	
		volum_progress = (SeekBar) findViewById(R.id.volum_progress);
		volum_progress_content = (TextView) findViewById(R.id.volum_progress_content);
		sleep_clock_ring = (TextView) findViewById(R.id.sleep_clock_ring);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"xianhei_GBK.ttf");
		TextView sleep_clock_volumn = (TextView) findViewById(R.id.sleep_clock_volumn_content);
		TextView sleep_clock_vibrat = (TextView) findViewById(R.id.sleep_clock_vibrat);
		// This local shadows the field but finds the same view id, so the field set above still
		// points at the label that onActivityResult updates.
		TextView sleep_clock_ring = (TextView) findViewById(R.id.sleep_clock_ring);
		sleep_clock_volumn.setTypeface(typeFace);
		sleep_clock_vibrat.setTypeface(typeFace);
		sleep_clock_ring.setTypeface(typeFace);
		volum_progress.setMax(currentMaxVolume);
		volum_progress.setProgress(currentVolume);
		// Float division gives the percent text, e.g. volume 5 of max 15 is 5/15*100 = 33.3, cut
		// to 33 and shown as "33 %"; integer division would give 0. If the max is 0, 0f/0f is NaN
		// and the int cast gives 0.
		int volume = (int) ((float) currentVolume / (float) currentMaxVolume * 100);
		String volumeText = String.format("%d", volume) + " %";
		volum_progress_content.setText(volumeText);
		// Falls back to a built-in name until a ring has been picked; onActivityResult writes the
		// same "alarmname" key.
		String ringname = CacheUtils.getString(getApplicationContext(), "alarmname", "梦想森林");
		sleep_clock_ring.setText(ringname);
		volum_progress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Runs for user drags and also for code calls to setProgress, such as
						// those in onKeyDown and refreshVolumeViews, so each of them sets the
						// stream volume again and saves PROGRESS. Flags 0 asks for no sound or
						// system UI.
						am.setStreamVolume(AudioManager.STREAM_SYSTEM,
								progress, 0);
						currentVolume = progress;
						
						int volume = (int) ((float) currentVolume / (float) currentMaxVolume * 100);
						String volumeText = String.format("%d", volume) + " %";
						volum_progress_content.setText(volumeText);
						CacheUtils.putInt(context, PROGRESS, progress);
					}
				});

		final ImageButton sleep_clock_off = (ImageButton) findViewById(R.id.sleep_clock_off);
		final RelativeLayout fragment_content_sleep_clock_no_alarm = (RelativeLayout) findViewById(R.id.fragment_content_sleep_clock_no_alarm);
		sleep_clock_ring_name = (RelativeLayout) findViewById(R.id.sleep_clock_ring_name);
		final LinearLayout fragment_content_sleep_clock_alarm_setup = (LinearLayout) findViewById(R.id.fragment_content_sleep_clock_alarm_setup);
		fragment_content_sleep_clock_vibration_switch = (ImageButton) findViewById(R.id.fragment_content_sleep_clock_vibration_switch);
		boolean vibr = CacheUtils.getBoolean(context, VIBRATION, false);
		if (vibr) {
			fragment_content_sleep_clock_vibration_switch
					.setBackgroundResource(R.drawable.sleep_clock_on);
		} else {
			fragment_content_sleep_clock_vibration_switch
					.setBackgroundResource(R.drawable.sleep_clock_off);
		}
		// The saved flag picks the first panel and button image; it defaults to off when nothing
		// is stored.
		if (!isOpen) {
			sleep_clock_off.setBackgroundResource(R.drawable.sleep_clock_off);
			start = true;
			fragment_content_sleep_clock_alarm_setup.setVisibility(View.GONE);
			fragment_content_sleep_clock_no_alarm.setVisibility(View.VISIBLE);
			alarmHandler.sendEmptyMessage(ALARM_CLOSE);
		} else {
			sleep_clock_off.setBackgroundResource(R.drawable.sleep_clock_on);
			start = false;
			fragment_content_sleep_clock_no_alarm.setVisibility(View.GONE);
			fragment_content_sleep_clock_alarm_setup.setVisibility(View.VISIBLE);
			alarmHandler.sendEmptyMessage(ALARM_ON);
		}
		
		sleep_clock_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		sleep_clock_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch switches the image, the panels and the handler message, then saves
				// the new flag so the next launch opens in the same state.
				if (start) {
					sleep_clock_off
							.setBackgroundResource(R.drawable.sleep_clock_on);
					start = false;
					fragment_content_sleep_clock_no_alarm.setVisibility(View.GONE);
					fragment_content_sleep_clock_alarm_setup.setVisibility(View.VISIBLE);
					alarmHandler.sendEmptyMessage(ALARM_ON);
					CacheUtils.putBoolean(context, IS_ALARM_ON, true);
				} else {
					sleep_clock_off
							.setBackgroundResource(R.drawable.sleep_clock_off);
					start = true;
					fragment_content_sleep_clock_alarm_setup.setVisibility(View.GONE);
					fragment_content_sleep_clock_no_alarm.setVisibility(View.VISIBLE);
					alarmHandler.sendEmptyMessage(ALARM_CLOSE);
					CacheUtils.putBoolean(context, IS_ALARM_ON, false);
				}
			}
		});

		// vibration開關
		fragment_content_sleep_clock_vibration_switch
				.setOnClickListener(new View.OnClickListener() {
					// The saved VIBRATION flag, not the button image, decides which way the switch
					// goes.
					@Override
					public void onClick(View v) {
						// 目前的開關狀態
						if (!CacheUtils.getBoolean(context, VIBRATION, false)) {
							// switch切換到 [on] 的狀況
							fragment_content_sleep_clock_vibration_switch
									.setBackgroundResource(R.drawable.sleep_clock_on);
							startVibration();
							// startVibration repeats with no end, so a main-thread Handler calls
							// stopVibration after 1000 ms to make the turn-on a one-second sample.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									stopVibration();
								}
							}, 1000);
							CacheUtils.putBoolean(context, VIBRATION, true);
						} else {
							// switch切換到 [off] 的狀況
							fragment_content_sleep_clock_vibration_switch
									.setBackgroundResource(R.drawable.sleep_clock_off);
							stopVibration();
							CacheUtils.putBoolean(context, VIBRATION, false);
						}
					}
				});

		sleep_clock_ring_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 200 must match the check in onActivityResult.
				startActivityForResult(new Intent(SleepClockActivity.this,
						SleepRingSelectionActivity.class), 200);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a missing intent leaves the shown and saved ring as they are.
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			// 从data中取得选中item的描述
			int position = data.getIntExtra("ring_id", 0);
			String ringname = data.getStringExtra("ringname");
			sleep_clock_ring.setText(ringname);
			CacheUtils.putInt(context, ALARM_RING, position);
			CacheUtils.putString(context, "alarmname", ringname);
		}
	}

	// 震動處理函數
	public void startVibration() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator.vibrate reads the pattern as wait, on, off, on in ms. Repeat index 2 loops from
		// the third entry, so after 400 ms wait and 400 ms on it cycles 400 ms off / 400 ms on
		// until cancel.
		long[] pattern = { 400, 400, 400, 400 };
		vibrator.vibrate(pattern, 2);
	}

	public void stopVibration() {
		// The service is fetched again, so this works even when startVibration never ran and the
		// field is still null.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
	
	/**
	* Adjusts the system stream volume with the volume keys and keeps the seek bar in sync.
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys return true, which stops the system from also changing a stream; other keys
		// go to the superclass.
		boolean handled = true;
		// FLAG_PLAY_SOUND plays a short tone as the new level is set.
		int flags = AudioManager.FLAG_PLAY_SOUND;
		// The live values come from AudioManager, not the cached fields, so each press steps from
		// the real current level.
		int currentMax = am
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int currentVol = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// One step up, capped at the max: at 7 of 7 it stays 7.
			if(currentVol < currentMax){
				currentVol +=1;
			}
			if (currentVol > currentMax) {
				currentVol = currentMax;
				
			}			
			if (currentVol == -1) {
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				// 静音时修改进度条显示音量为0
				volum_progress.setProgress(0);				
			} else {
				am.setStreamVolume(AudioManager.STREAM_SYSTEM,
						currentVol, flags);
			}
			// The up branch does not move the bar itself; refreshVolumeViews sets it from the
			// stream.
			refreshVolumeViews();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// One step down, never below 0: at 0 it stays 0.
			if(currentVol > 0){
				currentVol -=1;
			}
			if (currentVol < 0) {
				currentVol = 0;
				
			}
			if (currentVol == -1) {
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				// 静音时修改进度条显示音量为0
				volum_progress.setProgress(0);
			}else {
				am.setStreamVolume(AudioManager.STREAM_SYSTEM,
						currentVol, flags);
				// 正常范围内进度条显示对应数值
				volum_progress.setProgress(currentVol);
			}
			refreshVolumeViews();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/**
	 * Reads both max and current from the stream so the bar's range and position match the device;
	 * setProgress here also fires the seek bar listener.
	 */
	private void refreshVolumeViews() {
		Log.d(TAG, "refreshVolumeViews");
		// max
		int maxVolume = am
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		// current
		int volume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
		// seekbar
		volum_progress.setMax(maxVolume);
		volum_progress.setProgress(volume);
	}
}
