/*
 * Records 16 kHz mono 16-bit microphone audio on a worker thread and saves only voiced stretches
 * as time-named .pcm files under the app's external files directory. It can also list those files
 * for a date and time window. The worker opens a file on a loud 50 ms frame and keeps writing
 * through up to 100 quiet frames. It then closes the file and deletes it if it held too few loud
 * frames. getFileList and getRecordSoundsByDate split getFileName's names on '@' to recover the
 * hour and minute.
 */
package com.dordelia.idream.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dordelia.idream.bean.RecordSounds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VoiceRecordUtils {
    private static final String TAG = VoiceRecordUtils.class.getSimpleName();
    private static final boolean DEBUG = true;

    private int frequency = 16000; //采样率16K
    private int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private final int audioSource = MediaRecorder.AudioSource.MIC;
    private int bufferSize = 0;
    /**
     * Volatile because startRecord, pauseRecord and endRecord set it from the caller's thread
     * while the worker loop polls it.
     */
    public volatile boolean isRecording = false;



    private Thread mRecordThread;
    /**
     * At 16000 samples per second and 2 bytes per sample, 1600 bytes are 800 samples, so 100
     * frames are 5 s and 40 frames are 2 s.
     */
    private final int kFrameSize = 1600;  // 每次读取1600字节, 50ms的数据
    /**
     * Counts consecutive quiet frames since the last loud one.
     */
    private int mEndCount = 0;
    /**
     * Counts loud frames written to the current file and decides whether the file is kept.
     */
    private int mKeepCount = 0;
    private String mPath;
    private String mFilePath;
    private AudioRecord audioRecord;
    Context mContex;
	boolean isStartRecordFile = false;
	FileOutputStream os = null;
    private static VoiceRecordUtils mVoiceRecordUtils;

    public VoiceRecordUtils(Context context) {
        mContex = context;
        File file = mContex.getExternalFilesDir(null);
        mPath = file.getPath() + "/pcm";
        mFilePath = null;

        mRecordThread = null;
        Log.d(TAG,"zbwang save the pcm dir is  : " + mPath);
    }

    /**
     * Lazily builds one shared instance; later calls return it and ignore their context argument.
     */
    public static VoiceRecordUtils getInstance(Context context){
    	if(mVoiceRecordUtils == null){
    		mVoiceRecordUtils = new VoiceRecordUtils(context);
    	}
    	return mVoiceRecordUtils;
    }
    
    private static class ComparatorByFileTime implements Comparator<File> {
        /**
         * Orders files by ascending modification time, so older recordings come first.
         */
        public int compare(File file1, File file2) {
            return file1.lastModified() > file2.lastModified() ? 1
                    : (file1.lastModified() == file2.lastModified() ? 0 : -1);
        }
    }
    public void initvoiceRecord(){
    	
        File file = new File(mPath);
        if (!file.exists()) {
          // mkdir creates only the final pcm directory, not missing parents.
          file.mkdir();
        }
    	
    	bufferSize = AudioRecord.getMinBufferSize(frequency,
    			channelConfiguration, audioEncoding);
    	 Log.d(TAG,"zbwang audio get the minbuffersize is : " + Integer.toString(bufferSize));
    	audioRecord = new AudioRecord(audioSource, frequency,
    			channelConfiguration, audioEncoding, bufferSize*2);
    }
    public void initVoiceFilePath(){
    	// Each call names a new file after the current time to the second. The empty file is
    	// created at once, and a creation failure is only printed.
    	mFilePath = mPath + "/" + getFileName();
    	Log.d(TAG,"zbwang save the pcm file name is  : " + mFilePath);
        File audioFile = new File(mFilePath);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void startRecord() {
        // A new thread starts only when none is running; setting the flag first keeps the new loop
        // from exiting at once.
        if (mRecordThread == null || !mRecordThread.isAlive()) {
            isRecording = true;
            mRecordThread = new RecordAudioThread();
            mRecordThread.start();
        }
    }
    
   public void pauseRecord() {
       // Clears the flag without waiting; the worker finishes its current frame, closes any open
       // file and releases the recorder on its own.
       isRecording = false;
   }

   public void endRecord() {
       isRecording = false;
       try {
           // Joining waits until the worker has released the recorder.
           if (mRecordThread != null) mRecordThread.join();// 等录音线程释放录音机
       } catch (InterruptedException e) {
           e.printStackTrace();
       }
       mRecordThread = null;
   }



    class RecordAudioThread extends Thread {

        public  void run() {
        	mKeepCount = 0;
        	// The recorder is released and nulled at the end of every run, so each run builds a
        	// new one here.
        	if(audioRecord == null){
        		initvoiceRecord();
        	}
            try {
                byte[] buffer = new byte[kFrameSize];
                audioRecord.startRecording();
                while (true == isRecording) {
                	int num= audioRecord.read(buffer, 0, kFrameSize);
                	double volume = AudioUtil.calculateVolume(buffer);
                	// Frames whose computed volume exceeds 20 count as loud. A loud frame opens a
                	// file if none is open and resets the quiet counter.
                	if(volume > 20){
                        if (!isStartRecordFile) {
                        	Log.d(TAG,"zbwang recreate the file..... ");
                        	isStartRecordFile = true;
                        	if (null == mFilePath) {
                        		initVoiceFilePath();
                            }
                            os = new FileOutputStream(mFilePath);
                        }
                        mEndCount = 0;
                        if (os != null) {
                            os.write(buffer, 0, num);
                            mKeepCount++;
                        }
                	}
                	else{
                        // Up to 100 quiet frames after speech are still written, so short pauses
                        // stay inside one file; any loud frame restarts the count.
                        if (isStartRecordFile && mEndCount < 100) {
                            mEndCount++;
                             if (os != null){
                                 os.write(buffer, 0, num);
                             }
                         }

                         // Example: 30 loud frames (1.5 s) followed by 100 quiet ones (5 s) close
                         // the file, and since 30 is below 40 the file is deleted; 40 or more keep
                         // it.
                         if (mEndCount == 100) {//连续100帧静音，结束当前文件
                             isStartRecordFile = false;
                             if (os != null){
                                 os.close();
                                 os = null;
                                Log.d(TAG,"zbwang close the file..... ");
                             }

                             if (mKeepCount < 40 && null != mFilePath) {//有声帧少于40帧，丢弃
                                 File file = new File(mFilePath);
                                 Log.d(TAG, "mFilePath=" + mFilePath);
                                 if (file.exists()) {
                                     file.delete();
                                     Log.d(TAG,"zbwang delete the file..... ");

                                 }
                             }
                             // Resetting the path and counters makes the next loud frame start a
                             // new file with a new name.
                             mFilePath = null;
                             mEndCount = 0;
                             mKeepCount = 0;
                         }
                	}

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file still open when recording stops is closed without the 40-frame check, so it
            // is kept however short it is.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                os = null;
                mEndCount = 0;
                mFilePath = null;
                Log.d(TAG,"zbwang close the file..... ");

            }
            isRecording = false;
            audioRecord.stop();
            audioRecord.release();
            // Nulling the recorder makes the next run call initvoiceRecord again.
            audioRecord = null;
        }
    }
    

    public String getFileName() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd@HH:mm@ss");
        String date = df.format(c.getTime());
        return date.concat(".pcm");
    }



    public List<RecordSounds> getRecordSoundsByDate(String date, String start, String end) {
        Log.d();
        List<RecordSounds> pcmlist = null;
        List<File> files = getFileList(date, start, end, new File(mPath));
        //按时间先后排序
        Collections.sort(files, new ComparatorByFileTime());
        
        pcmlist = new ArrayList<RecordSounds>();
        
        for (File f : files) {
            String fileTime = f.getAbsolutePath().split("@")[1];
            // 16-bit mono at 16000 Hz is 32000 bytes per second, so a 64000-byte file gives 2.
            // Integer division makes anything under 32000 bytes give 0.
            int fileDuration = ((int)f.length())/frequency/2;
            RecordSounds rs = new RecordSounds(fileTime,fileDuration,f.getAbsolutePath());
            Log.d(TAG, "Pcm time " + fileTime + " duration " + fileDuration+" path"+f.getAbsolutePath());

            pcmlist.add(rs);
        }

        return pcmlist;
    }

    private static List<File> getFileList(String date, String start, String end, File dir) {

        Log.d(TAG,"date " + date + " start " + start + " end " + end);
        List<File> listFile = new ArrayList<File>();

        int hourBegin = Integer.valueOf(start.split(":")[0]);
        int minuteBegin = Integer.valueOf(start.split(":")[1]);
        int hourEnd = Integer.valueOf(end.split(":")[0]);
        int minuteEnd = Integer.valueOf(end.split(":")[1]);

        Log.d(TAG,"startHour " + hourBegin + " startMin " + minuteBegin + " endHour " + hourEnd + " endMin "
                + minuteEnd );

        if (dir != null && dir.isDirectory()) {
        	File[] files = dir.listFiles();
        	for(File f : files){
        		String path = f.getAbsolutePath();
	        	// Hour and minute come from the HH:mm part after the first '@'. This parse runs
	        	// for every entry, directories included, before the directory check.
	        	int hourFile = Integer.valueOf(path.split("@")[1].split(":")[0]);
	        	int minuteFile = Integer.valueOf(path.split("@")[1].split(":")[1]);
	        	
	        	Log.d(TAG,"fileHour " + hourFile + " fileMin " + minuteFile);
	
	            if (f.isDirectory()) {
	            	// Subdirectories are searched with the same window, and their matches are
	            	// appended.
	            	listFile.addAll(getFileList(date, start, end, f));
	            } else {
	            	// This is a same-day window, inclusive at both ends: for 08:30 to 10:00, a
	            	// file at 08:29 is rejected and files at 08:30 and 10:00 are accepted. The
	            	// date is matched as a substring of the whole path.
	            	if(hourBegin <= hourEnd) {
	                    if (path.contains(date) && (hourFile > hourBegin ||
	                            (hourFile == hourBegin && minuteFile >= minuteBegin)) && (hourFile < hourEnd ||
	                            (hourFile == hourEnd && minuteFile <= minuteEnd))) {
	                        listFile.add(f);
	                        Log.d(TAG, "Found pcm file " + f.getAbsolutePath());
	
	                    }
					} 
	            	else{//hourBegin > hourEnd,跨天,如23:00到2:00
	            		//查找当天开始时间之后的文件
	                    if (path.contains(date) && (hourFile > hourBegin ||
	                            (hourFile == hourBegin && minuteFile >= minuteBegin))) {
	                        listFile.add(f);
	                        Log.d(TAG, "Found pcm file " + f.getAbsolutePath());
	                    }
	                    
	                    //查找后一天结束时间之前的文件
	                    Date dateBegin = DateUtil.stringToSimpleDate(date);
	                    // For a window such as 23:00 to 02:00, files on date from 23:00 on are
	                    // taken above, and files on the next day up to 02:00 are taken here. The
	                    // calendar rolls month and year ends over.
	                    Calendar calendar = Calendar.getInstance();
	                    calendar.setTime(dateBegin);
	                    calendar.add(Calendar.DAY_OF_MONTH, 1);//后一天
	                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                    // Formatted as yyyy-MM-dd to match the date prefix that getFileName
	                    // writes.
	                    String dayAfter =  df.format(calendar.getTime());
	                    if (path.contains(dayAfter) &&(hourFile < hourEnd ||
	                            (hourFile == hourEnd && minuteFile <= minuteEnd))) {
	                        listFile.add(f);
	                        Log.d(TAG, "Found pcm file " + f.getAbsolutePath());
	                    }
					}
	            }
        	}
        }

        return listFile;
    }
}
