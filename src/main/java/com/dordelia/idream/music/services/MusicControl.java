/*
 * Wraps one MediaPlayer and a private copy of the song list, and tracks playback with an integer
 * state: -1 nothing loaded, 0 failed load, 1 prepared, 2 playing, 3 paused, 4 network source
 * preparing. Local paths are prepared synchronously in prepare, which then starts playback through
 * replay. Entries with only a URL go through playUrl and prepareAsync, and onPrepared starts them
 * later. Every state change sends a broadcast carrying the state, the index, the list size and the
 * current song. When a song finishes, onCompletion picks the next one according to the play mode.
 * refreshMusicList must fill the list before any index-based call, and exit releases the player
 * for good.
 */
package com.dordelia.idream.music.services;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dordelia.idream.music.interfaces.IConstants;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.music.utils.MusicUtils;
import com.dordelia.idream.utils.StringUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicControl implements IConstants,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private String TAG = MusicControl.class.getSimpleName();
    //本地的歌曲数组
    private List<MusicInfo> mMusicList;
    private MusicInfo mCurMusic;
    private MediaPlayer mMediaPlayer;
    /**
     * Holds one of the values 0 to 3 accepted by setPlayMode, and onCompletion reads it to choose
     * what plays next.
     */
    private int mPlayMode;
    /**
     * Several methods check this value before touching the player, so it has to stay in step with
     * the MediaPlayer's real state.
     */
    private int mPlayState;

    //当前正在播放的歌曲
    private int mCurPlayIndex;
    /**
     * Set from the list entry inside sendBroadCast. refreshMusicList uses it to find the current
     * song again after the list changes.
     */
    private int mCurMusicId;

    private Random mRandom;
    private Context mContext;

    public MusicControl(Context context) {
        //初始化
        mMusicList = new ArrayList<MusicInfo>();
        mMediaPlayer = new MediaPlayer();
        //设置为音乐播放
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //注册播放结束监听器
        mMediaPlayer.setOnCompletionListener(this);
        //注册加载完成监听器
        mMediaPlayer.setOnPreparedListener(this);
        //注册播放错误监听
        mMediaPlayer.setOnErrorListener(this);
        //默认为顺序播放
        mPlayMode = 0;
        //默认为-1，无意义
        mPlayState = -1;
        //默认为-1，无意义
        mCurPlayIndex = -1;
        //默认为-1，无意义
        mCurMusicId = -1;
        mContext = context;
        mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
    }

    /**
     * If index is already current, this toggles between pause and resume; otherwise prepare loads
     * the entry and replay starts it, or leaves it to onPrepared while the state is 4.
     */
    public boolean play(int index) {
        boolean result = true;
        if (mCurPlayIndex == index) {
            //原来所播放的，重新播放
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayState = 2;
                //通知广播更改播放状态
                sendBroadCast();
            } else {
                pause();
            }
        } else {
            //播放新歌
            result = prepare(index);
            if (!result) {
                return result;
            }
            result = replay();
        }
        return result;
    }

    /**
     * The index is looked up and stored before the comparison, so prepare receives the position of
     * musicId in the current list; the same-song check compares against the id recorded by the
     * last broadcast.
     */
    public boolean playById(int musicId) {
        int index = MusicUtils.seekPosInListById(mMusicList, musicId);
        mCurPlayIndex = index;
        boolean result = true;
        if (mCurMusicId == musicId) {
            //原来所播放的，重新播放
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayState = 2;
                //通知广播更改播放状态
                sendBroadCast();
            } else {
                pause();
            }
        } else {
            //播放新歌
            result = prepare(index);
            if (!result) {
                return result;
            }
            result = replay();
        }
        return result;
    }

    /**
     * The player is reset before setting the new source; state 4 makes replay skip starting, so
     * playback begins in onPrepared. Returns false for an empty url or an IOException from
     * setDataSource.
     */
    public boolean playUrl(int musicId, String url) {
        KLog.d("=====", "ulr=" + url);
        int index = MusicUtils.seekPosInListById(mMusicList, musicId);
        mCurPlayIndex = index;

        boolean result = true;
        // 重置多媒体
        try {
            Uri myUri = Uri.parse(url);
            mMediaPlayer.reset();
            if (!StringUtils.isEmpty(url)) {
                mMediaPlayer.setDataSource(mContext, myUri);
                mPlayState = 4;
                mMediaPlayer.prepareAsync();
                sendBroadCast();
            } else {
                mPlayState = 4;
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns false when nothing is loaded or loading failed (state -1 or 0). In state 4 it
     * returns true without starting, since the source is not ready yet.
     */
    public boolean replay() {
        boolean result = true;
        KLog.d("=======", "replay=" + mPlayState);
        if (mPlayState == 0 || mPlayState == -1) {
            result = false;
        } else {
            if (mPlayState == 4) {
                // 网络歌曲准备中，准备好后由onPrepared开始播放
            } else {
                mMediaPlayer.start();
                mPlayState = 2;
                sendBroadCast();
            }
        }
        return result;
    }

    /**
     * Acts only while playing (state 2) and moves to paused (3); in any other state it returns
     * false and sends no broadcast.
     */
    public boolean pause() {
        boolean result = true;

        if (mPlayState != 2) {
            result = false;
        } else {
            mMediaPlayer.pause();
            mPlayState = 3;
            sendBroadCast();
        }

        return result;
    }

    /**
     * Wraps around through reviseIndex: with three songs at index 0, the index becomes -1 and then
     * 2. The result mirrors prepare.
     */
    public boolean prev() {
        boolean result = false;

        if (mPlayState != -1) {
            //上一首
            mCurPlayIndex--;
            mCurPlayIndex = reviseIndex(mCurPlayIndex);
            if (prepare(mCurPlayIndex)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * With three songs at index 2, the index becomes 3 and reviseIndex turns it into 0, so the
     * list loops.
     */
    public boolean next() {
        boolean result = false;

        if (mPlayState != -1) {
            //下一首
            mCurPlayIndex++;
            mCurPlayIndex = reviseIndex(mCurPlayIndex);
            if (prepare(mCurPlayIndex)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Maps one step past either end to the opposite end. It handles only off-by-one values, which
     * is all that prev and next produce.
     */
    private int reviseIndex(int index) {
        if (index < 0) {
            index = mMusicList.size() - 1;
        }
        if (index >= mMusicList.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * Reads the player only while playing or paused; every other state reports 0.
     */
    public int position() {
        int ms = 0;

        if (mPlayState == 2 || mPlayState == 3) {
            ms = mMediaPlayer.getCurrentPosition();
        }

        return ms;
    }

    /**
     * Excludes the states where the player has no loaded, prepared source (-1, 0, 4) and returns 0
     * for them.
     */
    public int duration() {
        int ms = 0;

        if (mPlayState != 0 && mPlayState != -1 && mPlayState != 4) {
            ms = mMediaPlayer.getDuration();
        }

        return ms;
    }

    /**
     * progress is a percentage clamped to 0..100 and scaled by the duration: 25 with a 200000 ms
     * track seeks to 50000 ms. Only states -1 and 0 return false.
     */
    public boolean seekTo(int progress) {
        boolean result = true;

        if (mPlayState == 0 || mPlayState == -1) {
            result = false;
        } else {
            progress = reviseSeekValue(progress);
            int time = mMediaPlayer.getDuration();
            int curTime = (int) ((progress / 100.0f) * time);
            mMediaPlayer.seekTo(curTime);

        }

        return result;
    }

    private int reviseSeekValue(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * 刷新本地歌曲
     *
     */
    public void refreshMusicList(List<MusicInfo> musicList) {

        // The entries are copied into the class's own list, so later changes to the caller's list
        // do not alter the playlist.
        mMusicList.clear();
        //复制
        mMusicList.addAll(musicList);
        //当前歌曲在新列表中的位置，已被删除时为-1
        mCurPlayIndex = MusicUtils.seekPosInListById(mMusicList, mCurMusicId);

        // Nothing is broadcast here, so listeners learn of the reset only from the next state
        // change.
        if (mMusicList.size() == 0) {
            //正在播放的歌曲已全部删除，停止播放
            mMediaPlayer.reset();
            mPlayState = -1;
            mCurPlayIndex = -1;
            mCurMusicId = -1;
        }
    }

    /**
     * 准备指定位置的歌曲并开始播放，失败时尝试播放下一首
     */
    private boolean prepare(int index) {
        KLog.d("=======", "mCurPlayIndex=" + mCurPlayIndex);
        KLog.d("=======", "prepare pos=" + index);
        boolean result = true;
        // The index is stored before loading so that the broadcast sent from replay or playUrl
        // reports the entry being loaded.
        mCurPlayIndex = index;
        mMediaPlayer.reset();
        mMusicList.get(index).getPath();
        try {
            // A non-empty local path wins over the URL. If an entry has neither, nothing is loaded
            // and the method still returns true.
            if (!StringUtils.isEmpty(mMusicList.get(index).getPath())) {
                KLog.d("========", "StringUtils.isEmpty=" + index);
                mMediaPlayer.setDataSource(mMusicList.get(index).getPath());
                mMediaPlayer.prepare();
                mPlayState = 1;
                replay();
            } else {
                if (!StringUtils.isEmpty(mMusicList.get(index).getUrl())) {
                    playUrl(Integer.valueOf(mMusicList.get(index).getId()), mMusicList.get(index).getUrl());
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            result = false;
            mPlayState = 0;

            // After a failure the state becomes 0 and the following entry is tried by id, without
            // wrapping past the end. Through playById and prepare, this repeats for as long as
            // entries keep failing.
            if (index < mMusicList.size()) {
                int i = index + 1;
                if (i < mMusicList.size()) {
                    // 播放下一首
                    playById(Integer.valueOf(mMusicList.get(i).getId()));
                }
            }

        }
        return result;
    }

    /**
     * Besides notifying receivers, this updates mCurMusic and mCurMusicId. Those two fields are
     * therefore only current after a broadcast has been sent.
     */
    public void sendBroadCast() {
        Intent intent = new Intent("com.dordelia.idream.music.broadcast");

        intent.putExtra("PLAY_STATE_NAME", mPlayState);
        intent.putExtra("PLAY_MUSIC_INDEX", mCurPlayIndex);
        intent.putExtra("music_num", mMusicList.size());

        // The song bundle is attached only when something is loaded and the index points into a
        // non-empty list; otherwise mCurMusic and mCurMusicId keep their previous values.
        if (mPlayState != -1 && mMusicList.size() > 0 && mCurPlayIndex >= 0) {
            Bundle bundle = new Bundle();
            mCurMusic = mMusicList.get(mCurPlayIndex);
            mCurMusicId = Integer.valueOf(mCurMusic.getId());
            bundle.putParcelable("music", mCurMusic);
            intent.putExtra("music", bundle);
        }

        mContext.sendBroadcast(intent);
    }

    /**
     * 获得当前的播放音乐id
     *
     * @return 如果没有，则返回-1
     */
    public int getCurMusicId() {
        return mCurMusicId;
    }

    /**
     * 获得当前播放的音乐
     *
     * @return 如果没有正在播放的音乐，则返回null
     */
    public MusicInfo getCurMusic() {
        return mCurMusic;
    }

    /**
     * 获得当前的播放状态
     */
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * 获得当前的音乐播放模式
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 设置音乐播放模式 0 loop 列表循环 1 single 单曲 2 noLoop 列表播放一次 3 shuffle 随机
     */
    public void setPlayMode(int playMode) {
        // Values outside 0..3 fall through the switch and leave the current mode unchanged.
        switch (playMode) {
            case 0:
            case 1:
            case 2:
            case 3:
                mPlayMode = playMode;
                break;
        }

    }

    /**
     * 返回播放列表
     *
     * @return 列表本身（引用）
     */
    public List<MusicInfo> getMusicList() {
        return mMusicList;
    }

    //OnCompletionListener接口的方法
    @Override
    public void onCompletion(MediaPlayer mp) {
        KLog.d("==========", "onCompletion");
        switch (mPlayMode) {
            case 0:
                next();
                break;
            case 1:
                // An index of -1 means refreshMusicList no longer found the current song, so the
                // mode moves on instead of replaying it.
                if (mCurPlayIndex == -1) {
                    //单曲已被删除，继续播放新列表
                    next();
                } else {
                    play(mCurPlayIndex);
                }
                break;
            case 2:
                if (mCurPlayIndex != mMusicList.size() - 1) {
                    next();
                } else {
                    //列表播放一次，最后一首结束后停止
                    pause();
                }
                break;
            case 3:
                int musicId = getRandomIndex();
                if (musicId != -1) {
                    mCurPlayIndex = musicId;
                } else {
                    mCurPlayIndex = 0;
                }

                if (prepare(mCurPlayIndex)) {
                    replay();
                }
                break;
        }
    }

    /**
     * nextInt() % size lies strictly between -size and size, and abs maps it into 0..size-1: with
     * size 3, a raw value of -7 gives -1, then 1.
     */
    private int getRandomIndex() {
        int musicIdSum = mMusicList.size();
        int musicId = -1;
        if (musicIdSum == 0) {
            return musicId;
        } else {
            musicId = Math.abs(mRandom.nextInt() % musicIdSum);
            return musicId;
        }

    }

    /*
    当播放器释放时要执行的方法
     */
    public void exit() {
        // After release this MediaPlayer cannot be used again, so this object must not play
        // anything after exit.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mCurPlayIndex = -1;
        mMusicList.clear();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        KLog.d("===========", "onPrepared mCurPlayIndex=" + mCurPlayIndex);
        KLog.d("===========", "onPrepared=  mCurMusicId" + mCurMusicId);
        mPlayState = 1;
        //通知广播更改播放状态
        sendBroadCast();
        replay();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which advances according to the play mode.
        mMediaPlayer.reset();
        KLog.d("==========", "onError what=" + what);
        KLog.d("==========", "onError extra=" + extra);
        return false;
    }
}
