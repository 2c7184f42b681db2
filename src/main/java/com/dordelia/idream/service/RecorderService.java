/*
 * Service that owns one RecorderThread: it is built in onCreate, started by the first start
 * command, and stopped and joined in onDestroy, while mServiceRunning keeps later start commands
 * from calling start() again.
 */
package com.dordelia.idream.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

public class RecorderService extends Service {
    private Messenger mMessenger;
    private boolean mServiceRunning = false;
    private RecorderThread mRecorderThread;
    private boolean isRecord = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mRecorderThread = new RecorderThread(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Sticky so the system recreates a killed service; with no thread there is nothing to
        // restart, so NOT_STICKY is returned.
        int re = START_STICKY;
        try {
            if (mRecorderThread == null)
                re = START_NOT_STICKY;
            else if (!mServiceRunning) {
                mServiceRunning = true;
                mRecorderThread.bRecording = true;
                mRecorderThread.start();
                isRecord = true;
            }

        } catch (RuntimeException e) {
        }
        return re;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        IBinder ret = null;
        try {
            ret = mMessenger.getBinder();
        } catch (RuntimeException e) {
        }
        return ret;
    }

    public void stop()
    {
        isRecord = false;
        mRecorderThread.releaseRecorder();
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the flag ends the loop at its next check, interrupt cuts short its timed
            // wait, and join waits for its finally block to release the mic and close the file.
            mRecorderThread.bRecording = false;
            mRecorderThread.interrupt();
            try {
                mRecorderThread.join();
            } catch (InterruptedException e) {
            }
            mServiceRunning = false;
        } catch (RuntimeException e) {
        }
        super.onDestroy();
    }

}
