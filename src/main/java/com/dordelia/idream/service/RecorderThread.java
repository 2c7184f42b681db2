/*
 * Captures 16 kHz mono 16-bit microphone audio on its own thread while bRecording is true, writing
 * each sample to a PCM file and copying it into the data array. After each read, SendData hands
 * the samples between readPos and stPos to SleepData in multiples of 24, and both positions wrap
 * to 0 near the array's end. releaseRecorder lets another thread stop the AudioRecord.
 */
package com.dordelia.idream.service;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dordelia.idream.bean.SleepData;
import com.dordelia.idream.utils.Log;
import com.dordelia.idream.utils.VoiceRecordUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderThread extends Thread
{
    private static final String TAG = "RecordTask";
    boolean isGetVoiceRun;
    Object mLock = new Object();
    private Context mContext;

    //音频频率
    private static final int frequence = 16000;
    //录制通道
    private static final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    //录制编码
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    // 重新组装后的音频文件
    public File audioFile = null;

    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间
    private int MAXLEN = 4800000;
    private int EACHLEN = 8000;
    /**
     * 4,800,000 samples hold 300 seconds at 16000 Hz; stPos is where the next read lands, readPos
     * the first sample not yet handed on.
     */
    private short[] data = new short[MAXLEN];// 录音所取得得数据
    private int stPos = 0;
    private int readPos = 0;

    private Handler handle;
    private long startTime;
    private long endTime;
    private static final int MAX_LENGTH = 1000 * 60 * 10;

    AudioRecord record = null;
    public volatile boolean bRecording = false;

    static final int SAMPLE_RATE_IN_HZ = 8000;

    public RecorderThread(Context context) {
        mContext = context;
        // 录音文件放在睡眠录音的pcm目录下，按开始时间命名
        audioFile = new File(context.getExternalFilesDir(null), "pcm/" + VoiceRecordUtils.getInstance(context).getFileName());
        // Creates the pcm directory under the app's external files directory so the
        // FileOutputStream in run can open the file.
        audioFile.getParentFile().mkdirs();
    }

    @Override
    public void run() {
        DataOutputStream dos = null;
        // 数据初始化
        stPos = 0;
        readPos = 0;

        try {
            // 创建数据输出流
            dos = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(audioFile)));

            // 创建一个数据缓冲器
            short[] buffer = new short[EACHLEN];
            // 创建AudioRecord对象
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence,
                    channelConfig, audioEncoding, buffer.length);

            record.startRecording();

            // 循环将buffer中的音频数据写入到OutputStream中
            while (bRecording) {
                int bufferReadResult = record.read(buffer, 0, buffer.length);

                long sum = 0;
                for (int i = 0; i < bufferReadResult; i++) {
                    // DataOutputStream writes each sample big-endian, so the file holds raw
                    // big-endian 16-bit PCM with no header.
                    dos.writeShort(buffer[i]);
                    synchronized (this) {
                        data[stPos + i] = buffer[i];
                    }
                }
                for (int i = 0; i < bufferReadResult; i++) {// 将 buffer 内容取出，进行平方和运算
                    sum += buffer[i] * buffer[i];// 平方后求和
                }
                // Mean square of the samples; its 10·log10 is the level in dB, e.g. samples all at
                // 100 give 10000 and 40 dB.
                double amplitude = (double) sum / bufferReadResult;
                double dbV = 10 * Math.log10(amplitude); //以10为底取对数 得到结果乘10
                Log.d(TAG, "分贝值:" + dbV);

                synchronized (mLock) {
                    try {
                        // Pauses up to 100 ms per loop; a notify on mLock or an interrupt ends the
                        // pause early.
                        mLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                SendData(stPos, bufferReadResult);
                stPos += bufferReadResult;
                // Wraps while a full EACHLEN read still fits: after 600 reads of 8000, stPos hits
                // 4,800,000 and both positions reset, dropping any unsent remainder.
                if ((MAXLEN - stPos) < EACHLEN) {
                    // 重头开始采集数据
                    stPos = 0;
                    readPos = 0;
                }

            }

            // 完成录音净余数据
            int bufferReadResult = record.read(buffer, 0, buffer.length);
            for (int i = 0; i < bufferReadResult; i++) {
                dos.writeShort(buffer[i]);
                synchronized (this) {
                    data[stPos + i] = buffer[i];
                }
            }

            SendData(stPos, bufferReadResult);
            stPos += bufferReadResult;
            if ((MAXLEN - stPos) < EACHLEN) {
                // 重头开始采集数据
                stPos = 0;
                readPos = 0;
            }

            // 关闭录音
            record.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放资源
            if (null != record) {
                // Runs on normal exit and on any caught exception, so the recorder is released and
                // the file closed, flushing its buffer.
                record.release();
            }

            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    void SendData(int StPos, int bufferReadResult) {

        int len = 0;

        // Counts stored but unsent samples and rounds down to a multiple of 24; from readPos 0
        // with 8000 new samples, 7992 are sent and 8 wait.
        len = StPos + bufferReadResult - readPos;

        len = len - len % 24;
        if (len >= 24) {
            short[] pData = new short[len];
            for (int j = 0; j < len; j++) {
                pData[j] = data[readPos + j];
            }
            readPos += len;
            new SleepData(pData);

        }
    }



    /**
     * Restarts capture only when the recorder is initialized; if that throws, the recorder is
     * released and cleared before the exception is rethrown.
     */
    private void resetRecorder() {
        if (AudioRecord.STATE_INITIALIZED == record.getState()) {
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                record.release();
                record = null;
                throw e;
            }
        }
    }

    /**
     * Stops, releases and clears the recorder; the finally block still releases it when stop
     * throws and the method returns early.
     */
    public void releaseRecorder() {
        if (null != record) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                return;
            } finally {
                record.release();
                record = null;
            }
        }
    }
}
