/*
 * Shows the .mp3 files in the "rings" folder on external storage as a single-choice list, plays a
 * ring on the alarm stream when its row is tapped, and hands the chosen index and name back to the
 * caller when the user leaves. initView builds the name list and a new adapter, and the adapter's
 * init marks the ring whose name matches the cached "alarmname" value and moves positionRing to
 * it. Row taps update positionRing, restart playback and move the check mark. The back button or
 * back key stops playback and returns the result. initView runs in both onCreate and onResume, so
 * the list is rebuilt each time the screen comes back.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闹钟铃声设置
 */
public class SleepRingSelectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SleepRingSelectionActivity.class.getSimpleName();
    /**
     * Gates the debug logging in onItemClick, onResume and onPause.
     */
    private static final boolean DEBUG = true;

    /**
     * Ring names with the .mp3 extension removed; row positions, positionRing and the keys of
     * map_ringselected all index into this list.
     */
    List<String> song;
    public boolean isChecked;
    private Context context;
    /**
     * Counts adapter init calls. Starting at -2 lets the first two calls still restore the cached
     * ring: onCreate and then onResume each create an adapter. Later calls only clear marks.
     */
    private int isfirstinit = -2;
    /**
     * Tells onItemClick whether a player may already exist; once true, each tap stops and releases
     * the old player before a new one is made.
     */
    private boolean isFirstRing;

    HashMap<String, String> songName;
    /**
     * Intent extra key under which the chosen index is returned.
     */
    public static final String RING_ID = "ring_id";
    String selectring;
    /**
     * 未播放状态常量，播放器的初始化状态
     */
    private static final int PLAYER_STATE_NONE = 1;

    /**
     * 播放器准备完成常量
     */
    private static final int PLAYER_STATE_PREPARED = 2;
    /**
     * 播放完成常量
     */
    private static final int PLAYER_STATE_COMPLETE = 3;
    /**
     * 播放器实例
     */
    private MediaPlayer mPlayer;

    /**
     * Set to PREPARED by the prepared listener and to COMPLETE by the completion listener;
     * startPlay starts the player only in the PREPARED state.
     */
    private int mPlayerState = PLAYER_STATE_NONE;
    ImageButton sleep_ring_selection_add;
    ImageButton sleep_ring_selection_back;
    ListView ring_selection_list;
    /**
     * Index into song of the ring to play and to return; the adapter's first init calls move it to
     * the cached ring.
     */
    private int positionRing = 0;
    String[] ringname;
    RingSelectionAdapter adapter;
    /**
     * Maps a row index to whether its check mark is shown; getView unboxes get(position), so every
     * index of song needs an entry, which init supplies.
     */
    private Map<Integer, Boolean> map_ringselected = new HashMap<Integer, Boolean>();
    /**
     * Caches a row's two child views in the row's tag so recycled rows skip findViewById.
     */
    public class RingSelectionHolder{
        private ImageView item_select;
        private TextView item_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_ring_selection);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
     // 遍历文件名
        songName = new HashMap<String, String>();
        // getfileList returns an empty list when the folder is missing, which leaves the list with
        // no rows.
        song = getfileList();
        for (int j = 0; j < song.size(); j++) {
            songName.put(j + "", song.get((j)));
        }
        // Empties song so it can be refilled from songName; because HashMap iterates its string
        // keys in hash order, the rows follow that order rather than the order listFiles gave.
        song.removeAll(song);
        for (Map.Entry<String, String> entry : songName.entrySet()) {
            song.add(entry.getValue());
        }
        
        sleep_ring_selection_add = (ImageButton) findViewById(R.id.sleep_ring_selection_add);
        sleep_ring_selection_back = (ImageButton) findViewById(R.id.sleep_ring_selection_back);
        ring_selection_list = (ListView) findViewById(R.id.ring_selection_list);
        ring_selection_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The constructor runs init, so song must already be filled here.
        adapter = new RingSelectionAdapter();
        ring_selection_list.setAdapter(adapter);
        ring_selection_list.setItemsCanFocus(false);// 焦点直接交给listview本身
        sleep_ring_selection_add.setOnClickListener(this);
        sleep_ring_selection_back.setOnClickListener(this);
        ring_selection_list.setOnItemClickListener(this);
     // 初始化后默认停留第一个。
        ring_selection_list.setItemChecked(0, true);

    }

    /**
     * Lists the names at the root of the app's assets folder.
     */
    public ArrayList<String> getAssetsList() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        ArrayList<String> assetsList = new ArrayList<String>();
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (int i = 0; i < files.length; i++) {
            assetsList.add(files[i]);
        }
        return assetsList;
    }

    public ArrayList<String> getfileList() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rings/";
        File file = new File(filePath);
        File[] files = null;
        if (file.isDirectory()) {
            files = file.listFiles();
        }

        ArrayList<String> assetsList = new ArrayList<String>();
        // files stays null when the path is not a directory or the listing fails, and the null
        // check then yields an empty list.
        for (int i = 0; files != null && i < files.length; i++) {
            // replace strips every ".mp3" in the name, not only a trailing one; play() appends
            // ".mp3" again to rebuild the path.
            assetsList.add(files[i].getName().replace(".mp3", ""));
        }
        return assetsList;

    }

    /**
     * 得到raw文件夹下所有的文件名
     */
    public ArrayList<String> getRawFileList() {
        ArrayList<String> list = new ArrayList<String>();
        // Each field declared in the generated R.raw class names one raw resource, so the field
        // names are the raw file names.
        Field[] fields = R.raw.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                list.add(fields[i].getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("raw文件目录", list.size() + "");

        return list;
    }

    /**
     * 添加按钮和返回按键的点击处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sleep_ring_selection_add:
            // Opens the screen for adding local music; when it returns, onResume rebuilds the
            // list.
            Intent intent = new Intent(SleepRingSelectionActivity.this, AddLocalMusicActivity.class);
            startActivity(intent);
            break;
        case R.id.sleep_ring_selection_back:
            // A result is set only if some row is marked; otherwise finish() leaves the caller
            // with the default canceled result.
            for (Map.Entry<Integer, Boolean> selectItem : map_ringselected.entrySet()) {
                
                if (selectItem.getValue()) {
                    stop();
                    Intent intentRing = new Intent();
                    intentRing.putExtra(RING_ID, positionRing);
                    intentRing.putExtra("ringname", song.get(positionRing));
                    setResult(RESULT_OK, intentRing);
                }
            }
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    positionRing = position;
    adapter.notifyDataSetChanged();
    // The first tap has no player yet, so it only plays; later taps stop and release the previous
    // player first, because play() always creates a new one.
    if (!isFirstRing) {
        play();
        isFirstRing = true;
    } else {
        stop();
        play();
    }
    // getItemId returns the position, so id is the row index; setChecked clears all marks and
    // marks only this row.
    adapter.setChecked((int) id);

        if (DEBUG) {
            Log.d(TAG, "j.doe ring is playWithParameter and position=" + position);
        }
    }

    private void setDataSourceFromResource(MediaPlayer player, ArrayList<String> song) throws IOException {
            // openFd returns a region inside the packaged assets, so the player needs the
            // descriptor together with its start offset and length; the descriptor is closed once
            // it has been handed over.
            AssetFileDescriptor afd = this.getAssets().openFd(song.get(positionRing));
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
    }

    private void setDataSourceFromSD(MediaPlayer player, ArrayList<String> song, String SD) throws IOException {
            new File(SD);

            AssetFileDescriptor afd = this.getAssets().openFd(song.get(positionRing));
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
    }

    /**
     * mp播放的具体逻辑
     */
    public void play() {
        // Each call makes a new player; callers release any earlier one through stop().
        mPlayer = new MediaPlayer();
        // 设置准备监听器
        mPlayer.setOnPreparedListener(mPreparedListener);
        // 设置播放完成监听器
        mPlayer.setOnCompletionListener(mCompletionListener);

        try {
            mPlayer.reset();
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rings/";

            // Rebuilds the full path by adding back the extension that getfileList removed.
            mPlayer.setDataSource(filePath + song.get(positionRing) + ".mp3");
            // Routes sound to the alarm volume stream; MediaPlayer needs this before prepare.
            mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            // Synchronous prepare; any failure here, including a missing file, is only logged with
            // the ring name, and nothing plays.
            mPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "play " + song.get(positionRing), e);

        }
    }

    /**
     * 播放器初始化完毕监听器，MediaPlayer.OnPreparedListener的实现
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mPlayerState = PLAYER_STATE_PREPARED;// 设置状态
            mPlayer.start();// 直接开始播放
        }
    };

    public void startPlay() {
        if (mPlayer != null && mPlayerState == PLAYER_STATE_PREPARED) {
            mPlayer.start();
        }
    }

    /**
     * 播放完毕监听器，当播放完毕自动回调
     *
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mPlayerState = PLAYER_STATE_COMPLETE;
            // Returns the player to the idle state; with the state at COMPLETE, startPlay will not
            // restart it.
            mPlayer.reset();
        }
    };

    /**
     * 对统一持有的MediaPlayer的销毁管理，如果MediaPlayer的引用为空，则可直接返回
     */
    private void stop() {
        if (mPlayer != null) {
            // stop() is called only while playing, and release frees the player either way;
            // clearing the field makes repeated calls do nothing.
            if (mPlayer.isPlaying()) mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Routes the back key through the back button's handler so playback stops and the
            // result is set, then still passes the key to the superclass.
            sleep_ring_selection_back.performClick();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自定义一个适配器，手动加载不同的铃声名放到listview上面
     * 
     */
    public class RingSelectionAdapter extends BaseAdapter {
        public RingSelectionAdapter() {
            init();
        }

        /**
         * 首次初始化时选中之前保存的铃声，之后全部重置为未选中
         */
        private void init() {
            // Reads the ring name last saved under "alarmname", falling back to a fixed default
            // name when none is stored.
            String selectedring = CacheUtils.getString(SleepRingSelectionActivity.this, "alarmname", "梦想森林");

            // True for the first two calls (isfirstinit -2, then -1). The ring whose name matches
            // is marked and becomes positionRing, and all others are unmarked. If none match,
            // nothing is marked and positionRing keeps its value.
            if (isfirstinit < 0) {
                if (song.size() > 0) {
                    for (int i = 0; i < song.size(); i++) {
                        String name = song.get(i).replace(".mp3", "");
                        if (name.equals(selectedring)) {
                            map_ringselected.put(i, true);
                            positionRing = i;
                        } else {
                            map_ringselected.put(i, false);
                        }
                    }
                }
            } else {
                // From the third call on, every mark is cleared, so an adapter rebuilt in a later
                // onResume shows no mark until a row is tapped.
                if (song.size() > 0) {
                    for (int i = 0; i < song.size(); i++) {
                        String name = song.get(i).replace(".mp3", "");
                        map_ringselected.put(i, false);
                    }
                }
            }

            isfirstinit++;

        }

        @Override
        public int getCount() {
            return song.size();
        }

        @Override
        public Object getItem(int position) {
            return song.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RingSelectionHolder viewholder;
            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_ring_selection, null);
                viewholder = new RingSelectionHolder();
                viewholder.item_name = (TextView) convertView.findViewById(R.id.ring_list_item_name);
                viewholder.item_select = (ImageView) convertView.findViewById(R.id.ring_list_item_select);

                convertView.setTag(viewholder);
            } else {
                viewholder = (RingSelectionHolder) convertView.getTag();
            }
            viewholder.item_name.setText(song.get(position));
            viewholder.item_name.setTextColor(Color.WHITE);
            // The check image is shown or removed (GONE takes no space) according to
            // map_ringselected, not the ListView's own checked state.
            if (map_ringselected.get(position)) {
                viewholder.item_select.setVisibility(View.VISIBLE);
            } else {
                viewholder.item_select.setVisibility(View.GONE);
            }

            return convertView;
        }

        public void setChecked(int position) {
            // By this point init is past its first two calls and clears every mark, so only this
            // row ends up marked.
            init();
            map_ringselected.put(position, true);
            notifyDataSetChanged();
        }

    }

    /**
     * 当系统回复到本应用时进行调用
     * 
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            Log.e("SATTUS", "onResume");
        }
        // Rebuilds names, list and adapter so that rings added elsewhere appear; on first launch
        // this runs right after onCreate has done the same.
        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            Log.e("SATTUS", "onPause");
        }
    }
}
