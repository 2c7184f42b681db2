/*
 * Looks up one sleep history by the long extra "Id", copies its date, start and end times, stage
 * durations, score and chart data into the layout, then asks VoiceRecordUtils for the recordings
 * inside that date and time window. The recordings feed a plain text list whose clicks play the
 * matching file through a single PcmPlayUtils held in mPcmPlayer, which is stopped and released
 * both before each new play and in onDestroy.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.bean.RecordSounds;
import com.dordelia.idream.utils.Log;
import com.dordelia.idream.utils.PcmPlayUtils;
import com.dordelia.idream.utils.VoiceRecordUtils;
import com.sollenia.idream.sleep.SleepStatusHistory;
import com.sollenia.idream.sleep.SleepStatusManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 一晚的睡眠分析：日期、起止时间、深睡/浅睡/清醒时长、评分、睡眠图和当晚的鼾声录音
 */
public class SleepAnalysisActivity extends Activity {
    private static final String TAG = SleepAnalysisActivity.class.getSimpleName();
    private List<RecordSounds> mRecords;
    private PcmPlayUtils mPcmPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_analysis);
        // A missing extra gives -1, which is passed to the lookup unchanged.
        long id = getIntent().getLongExtra("Id", -1);
        SleepStatusHistory history = SleepStatusManager.getInstance(this).getSleepStatusHistoryById(id);
        String date = history.getStartSleepDateString();
        String start = history.getStartSleepTimeString();
        String end = history.getEndSleepTimeString();
        ((TextView) findViewById(R.id.analysis_date)).setText(date);
        ((TextView) findViewById(R.id.analysis_time)).setText(start + " - " + end);
        ((TextView) findViewById(R.id.analysis_deep)).setText(history.getDeepSleepDurationString());
        ((TextView) findViewById(R.id.analysis_light)).setText(history.getLightSleepDurationString());
        ((TextView) findViewById(R.id.analysis_wake)).setText(history.getWakeDurationString());
        ((TextView) findViewById(R.id.analysis_score)).setText(String.valueOf(history.getSleepReportScore()));
        ((ColumnChartView) findViewById(R.id.analysis_chart)).setColumnChartData(history.getSleepHistoryChartData());

        // Kept as a field because item clicks index it by list position; the names below are built
        // in the same order, so row N plays record N.
        mRecords = VoiceRecordUtils.getInstance(this).getRecordSoundsByDate(date, start, end);
        List<String> names = new ArrayList<String>();
        for (RecordSounds record : mRecords) {
            // Each row reads as time, two spaces, then the duration with the seconds suffix, e.g.
            // a duration of 12 shows as "12秒" after the time.
            names.add(record.getTime() + "  " + record.getDuration() + "秒");
        }
        ListView snoreList = (ListView) findViewById(R.id.analysis_snore_list);
        snoreList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        snoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                play(mRecords.get(position).getFilename());
            }
        });
        findViewById(R.id.analysis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 播放一段鼾声录音，先停掉正在播放的
     */
    private void play(String path) {
        if (mPcmPlayer != null) {
            mPcmPlayer.stopPlay();
            mPcmPlayer.release();
        }
        // new Handler() binds to the calling thread's Looper, which here is the main thread
        // because play runs from a list click.
        mPcmPlayer = new PcmPlayUtils(new Handler());
        try {
            mPcmPlayer.setDataSource(path);
            mPcmPlayer.startPlay();
        } catch (IOException e) {
            // A failed setDataSource or startPlay is only logged; the new player stays in
            // mPcmPlayer and is stopped and released on the next play or in onDestroy.
            Log.e(TAG, "play " + path, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the last player, if any, before the activity is torn down.
        if (mPcmPlayer != null) {
            mPcmPlayer.stopPlay();
            mPcmPlayer.release();
        }
        super.onDestroy();
    }
}
