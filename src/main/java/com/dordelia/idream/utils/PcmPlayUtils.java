/*
 * Plays a raw PCM file (16 kHz, mono, 16-bit) through a streaming AudioTrack on a worker thread
 * and reports the play state to an optional Handler. Callers set a file with setDataSource and
 * then call startPlay. The worker copies the stream to the track until end of file, an error, or
 * stopPlay's exit flag. Both stopPlay and the worker's end-of-file path go through onPlayComplete,
 * which clears the thread reference and posts the current state.
 */
package com.dordelia.idream.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PcmPlayUtils {
    private static final String TAG = PcmPlayUtils.class.getSimpleName();
    private static final boolean DEBUG = true;

    private PlayAudioThread mPlayAudioThread;
    /*录音文件*/
    private InputStream mIn;
    /*播放*/
    private AudioTrack mAudioTrack;
    //播放器状态
    private static final int MPS_PLAYING = 0x1;//播放中
    private static final int MPS_PAUSE = 0x2;//暂停播放
    //播放完成的消息
    private static final int MPS_ENDING = 0x3;//播放完成
    private int frequency = 16000; //采样率16K
    public static final int STATE_MSG_ID = 16;//状态回调消息
    private Handler mHandler =null;
    /**
     * Volatile so the worker loop sees stopPlay's write; startPlay resets it to false before each
     * new thread.
     */
    private volatile boolean mThreadExitFlag = false;
    /**播放器状态*/
    public int mPlayState = 0;

    public PcmPlayUtils(Handler handler) {
        mHandler = handler;
    	
        mIn = null;

        // The track buffer is twice the platform minimum for this format, in stream mode so run
        // can feed it chunk by chunk.
        int audioBufSize = AudioTrack.getMinBufferSize(frequency,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // 初始化播放器
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                audioBufSize * 2,
                AudioTrack.MODE_STREAM);
    }

    
    public void setDataSource(String srcFilePath) throws IOException, IllegalArgumentException,
        SecurityException, IllegalStateException {
        // A previous stream is closed before it is replaced, so switching files does not leave it
        // open.
        if (mIn != null) {
            mIn.close();
        }
        mIn = new BufferedInputStream(new FileInputStream(srcFilePath));
        
    }

   
    private synchronized void setPlayState(int state) {
        mPlayState = state;
        if (null != mHandler) {
        	// The message carries STATE_MSG_ID as its what and the state as an Integer in obj;
        	// without a Handler the state is only stored.
        	Message msg = mHandler.obtainMessage(STATE_MSG_ID);
            msg.obj = mPlayState;
            msg.sendToTarget();
            Log.e("mPlayState="+ mPlayState );
        }
    }


    /**
     * 开始播放
     */
    public void startPlay() {
        // Does nothing while a thread reference exists, and stopPlay or onPlayComplete must clear
        // it first. The state is set here without a Handler message.
        if (mPlayAudioThread == null) {
            mThreadExitFlag = false;
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
            mPlayState = MPS_PLAYING;
        }
    }

    /**
     * 结束播放
     */
    public void stopPlay() {
        if (mPlayAudioThread != null) {
            mThreadExitFlag = true;
            try {
                // Joining makes sure the worker has stopped writing before the track is stopped
                // below.
                mPlayAudioThread.join();// 等旧线程退出，再开新的播放
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayAudioThread = null;
        }
        mAudioTrack.stop();
        Log.e(TAG,"stopmPlayState="+ mPlayState);
        // The stream is closed only after the worker reached its end; after a mid-file stop it
        // stays open, so a later startPlay reads on from the same position.
        if( mIn != null && mPlayState == MPS_ENDING){//播放到文件结尾时关闭流
        	try {
				mIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        mPlayState = MPS_PAUSE;
        onPlayComplete();
    }


    /**
     * 不再使用时释放播放器
     */
    public void release() {
        mAudioTrack.release();
    }

    /**
     * 暂停或停止播放后调用
     */
    public void onPlayComplete() {
        // Clearing the reference lets startPlay create a new thread. Each known state is re-posted
        // through setPlayState; any other value, such as the initial 0, sends nothing.
        mPlayAudioThread = null;
        switch (mPlayState) {
            case MPS_PLAYING:
                setPlayState(MPS_PLAYING);
                break;
            case MPS_PAUSE:
                setPlayState(MPS_PAUSE);
                break;
            case MPS_ENDING:
                setPlayState(MPS_ENDING);
                break;	                
            default:
                break;
        }
    }
    
    /**
     * 播放音频的线程
     */
    class PlayAudioThread extends Thread {
       
        public  void run() {
            mAudioTrack.play();
            while (!mThreadExitFlag) {
                	try { 
                	byte[] buffer = new byte[1024];
                    // Reads up to 1024 bytes; if no source was set, mIn is null and the catch
                    // below ends the loop the same way as end of file.
                    int size = mIn.read(buffer);
                    if (size != -1) {
                        mAudioTrack.write(buffer, 0, size);
                    }
                    else {
						break;//end of file break loop
					}

                } catch (Exception e) {
                	e.printStackTrace();
                	
                    break;
                }
            }
            // Only a natural end (end of file or a read or write error) reports MPS_ENDING here;
            // when stopPlay set the flag, stopPlay reports MPS_PAUSE itself.
            if(!mThreadExitFlag){
            	mPlayState = MPS_ENDING;
                onPlayComplete();
            }
            mAudioTrack.stop();
            if (DEBUG) {
                Log.d(TAG, "PlayAudioThread complete...");
            }
        }
    }

}
