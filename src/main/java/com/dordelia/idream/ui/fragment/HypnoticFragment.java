/*
 * Shows the favourite songs and drives the music service for them. onCreateView loads favourites
 * from FavoriteInfoDao into mMusicList and hands that list to the service. It also registers for
 * the connection callback and the app's playback broadcast; onDestroyView unregisters the
 * broadcast receiver. Tapping a row plays that song by its numeric id. Prev, next and the mode
 * label forward to MusicApp.mServiceManager, and returning from the add or delete screen reloads
 * the list.
 */
package com.dordelia.idream.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.IMediaService;
import com.dordelia.idream.MusicApp;
import com.dordelia.idream.R;
import com.dordelia.idream.audio.PlayState;
import com.dordelia.idream.music.db.FavoriteInfoDao;
import com.dordelia.idream.music.interfaces.IOnServiceConnectComplete;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.ui.activity.AddToMusicListActivity;
import com.dordelia.idream.ui.activity.DeleteCollectionActivity;
import com.dordelia.idream.ui.adapter.CommomAdapter;
import com.dordelia.idream.ui.holder.CommomViewHolder;
import com.dordelia.idream.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 助眠音乐：收藏的歌曲列表，由音乐服务播放
 */
public class HypnoticFragment extends BaseFragment implements View.OnClickListener, IOnServiceConnectComplete {
    private static final int CODE_REQUEST_ADD = 1000;
    /** 播放模式，顺序与 MusicControl.setPlayMode 一致 */
    private static final String[] PLAY_MODES = { "列表循环", "单曲循环", "顺序播放", "随机播放" };

    private FavoriteInfoDao mFavoriteDao;
    /**
     * Cleared and refilled, never replaced, so the adapter keeps the same reference.
     */
    private final List<MusicInfo> mMusicList = new ArrayList<MusicInfo>();
    private CommomAdapter<MusicInfo> mAdapter;
    private TextView mPlaying;
    private TextView mPlayMode;

    private final BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The song arrives in a Bundle under "music"; a broadcast without one is ignored.
            Bundle bundle = intent.getBundleExtra("music");
            if (bundle == null) {
                return;
            }
            // Set so the Bundle can rebuild MusicInfo with the app's class loader.
            bundle.setClassLoader(MusicInfo.class.getClassLoader());
            MusicInfo music = bundle.getParcelable("music");
            // Any state other than playing, including a missing extra (-1), shows as paused.
            boolean playing = intent.getIntExtra("PLAY_STATE_NAME", -1) == PlayState.MPS_PLAYING;
            mPlaying.setText((playing ? "正在播放：" : "已暂停：") + music.getName());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_content_hypnotic, container, false);
        mFavoriteDao = new FavoriteInfoDao(getActivity());
        mPlaying = (TextView) contentView.findViewById(R.id.hypnotic_playing);
        mPlayMode = (TextView) contentView.findViewById(R.id.hypnotic_mode);
        ListView list = (ListView) contentView.findViewById(R.id.hypnotic_music_list);
        list.setEmptyView(contentView.findViewById(R.id.list_empty_text));
        mAdapter = new CommomAdapter<MusicInfo>(getActivity(), mMusicList, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(CommomViewHolder holder, MusicInfo item, int position) {
                holder.setText(android.R.id.text1, item.getName());
                holder.setText(android.R.id.text2, item.getAuthor());
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are stored as strings, so they are parsed back to int for playById.
                MusicApp.mServiceManager.playById(Integer.valueOf(mMusicList.get(position).getId()));
            }
        });
        contentView.findViewById(R.id.hypnotic_prev).setOnClickListener(this);
        contentView.findViewById(R.id.hypnotic_next).setOnClickListener(this);
        contentView.findViewById(R.id.hypnotic_add).setOnClickListener(this);
        contentView.findViewById(R.id.hypnotic_delete).setOnClickListener(this);
        mPlayMode.setOnClickListener(this);
        // If the service is not bound yet, the manager skips refreshMusicList, and
        // onServiceConnectComplete sends the list later.
        refreshList();
        MusicApp.mServiceManager.setOnServiceConnectComplete(this);
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app.
        getActivity().registerReceiver(mPlayReceiver, new IntentFilter("com.dordelia.idream.music.broadcast"),
                Context.RECEIVER_NOT_EXPORTED);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, matching its registration in onCreateView.
        getActivity().unregisterReceiver(mPlayReceiver);
        super.onDestroyView();
    }

    /**
     * 从收藏表重新读取列表，并交给音乐服务
     */
    private void refreshList() {
        mMusicList.clear();
        mMusicList.addAll(mFavoriteDao.getMusicInfo());
        mAdapter.notifyDataSetChanged();
        // Sends the refilled list on to the service when it is connected.
        MusicApp.mServiceManager.refreshMusicList(mMusicList);
    }

    @Override
    public void onServiceConnectComplete(IMediaService proxy) {
        proxy.refreshMusicList(mMusicList);
        // Runs on connection, or at once when already connected, so the label shows the service's
        // current mode.
        mPlayMode.setText(PLAY_MODES[proxy.getPlayMode()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hypnotic_prev:
            MusicApp.mServiceManager.prev();
            break;
        case R.id.hypnotic_next:
            MusicApp.mServiceManager.next();
            break;
        case R.id.hypnotic_mode:
            // Cycles 0→1→2→3→0; for example mode 3 gives (3+1)%4=0. When unbound, getPlayMode
            // gives 0 and setPlayMode is skipped, but the label still moves to mode 1.
            int mode = (MusicApp.mServiceManager.getPlayMode() + 1) % PLAY_MODES.length;
            MusicApp.mServiceManager.setPlayMode(mode);
            mPlayMode.setText(PLAY_MODES[mode]);
            break;
        case R.id.hypnotic_add:
            startActivityForResult(new Intent(getActivity(), AddToMusicListActivity.class), CODE_REQUEST_ADD);
            break;
        case R.id.hypnotic_delete:
            startActivityForResult(new Intent(getActivity(), DeleteCollectionActivity.class),
                    Constants.CODE_REQUEST_DELETECOLLETION);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request and result code, including a cancel.
        refreshList();
    }
}
