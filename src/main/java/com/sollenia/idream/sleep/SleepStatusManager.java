/*
 * Records the accelerometer's z-axis readings during a sleep session, passes them to the native
 * sleep analysis, and turns its result into a stored sleep report. startSleep registers the sensor
 * listener, holds a partial wake lock, initialises the native state and opens a log file for the
 * session. Each sensor event then goes through getdata, which writes two values per second to that
 * file. stopSleep closes the log and replays it into the native code twice, first to find a
 * threshold and then sample by sample. It then decodes the returned history bytes, saves them to a
 * file and to the database, opens the analysis screen and notifies registered listeners.
 */
package com.sollenia.idream.sleep;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;

import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.ui.activity.SleepAnalysisActivity;
import com.dordelia.idream.utils.DateUtil;
import com.dordelia.idream.utils.Log;
import com.sollenia.bean.sleepRecord;
import com.sollenia.dao.sleepRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A single shared instance comes from getInstance. startSleep must run before stopSleep, because
 * stopSleep reads the log file and the session time stamp that startSleep sets up.
 */
public class SleepStatusManager {
    private final static String TAG = SleepStatusManager.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final boolean SAVE_DATA = true;

    private static final int PUT_GSENSOR_SAMPLE_HZ = 2;

    private static SleepStatusManager mSleepStatusManager;
    /**
     * Holds the decoded history of the most recent stopSleep and is replaced on each stop.
     */
    SleepStatusHistory mTodaySleepStatusHistory;
    Context mContext;
    /**
     * Second-resolution time stamp (yyyy/MM/dd HH:mm:ss) of the samples now buffered in sb; it
     * stays empty until the first logged sample.
     */
    String pretime="";


    /**
     * Buffer of semicolon-terminated z values for the second held in pretime, for example
     * "9.6;9.7;".
     */
    StringBuilder sb=null;


    /**
     * Session start stamp shared by the g-sensor log file name and the raw report file name.
     */
    private String mCurrentLogTime;
    private String LOG_ROOT_PATH;
    private File mGSensorLogFile;
    private FileOutputStream mGSensorLogFileWriter;

    /**
     * Latest z-axis value, written by the sensor listener and read by getdata.
     */
    private float mGsensorDataZ;
    private PowerManager.WakeLock mWakeLock;

    private PowerManager mPowerManager;

	private SensorManager mSensorManager;
	private Sensor mGsensor;

	/**
	 * True between startSleep and stopSleep.
	 */
	public boolean issleeping=false;

    private Handler mGsensorHandler = new Handler();

    /**
     * Guarded by its own monitor in registerListener, unregisterListener and
     * notifyDatabaseChanged. Because it is an ArrayList, a listener added twice is notified twice.
     */
    private final Collection<GreenDaoDBListener> mDatabaseListeners = new ArrayList<GreenDaoDBListener>();

    public interface GreenDaoDBListener {
        // invoked from notifyDatabaseChanged
        void onDatabaseChanged();
    }

    // accelerometer listener
    private final SensorEventListener mGsensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //nothing
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        	// values[2] is the z-axis acceleration of an accelerometer event; every event is
        	// handed to getdata, which drops zero readings.
        	mGsensorDataZ = event.values[2];
        	getdata();
		}
    };

    public SleepStatusManager(Context context) {
    	if(DEBUG)Log.d();
        mContext = context;
        // Logs go to external storage when it is mounted, otherwise to the app's internal files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            LOG_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SnailSleep/Logs";
        } else {
            LOG_ROOT_PATH = mContext.getFilesDir().getAbsolutePath()
                    + "/Logs";
        }

        mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        mGsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off; it is acquired in
        // startSleep and released in stopSleep.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
    }

    /**
     * Creates the shared instance on the first call; the context from that call is kept and
     * contexts passed later are ignored.
     */
    public static SleepStatusManager getInstance(Context context) {
        if (mSleepStatusManager == null) {
            mSleepStatusManager = new SleepStatusManager(context);
        }
        return mSleepStatusManager;
    }


    /*********** Complex sleep algorithm implementation start **********/
    public void startSleep() {
    	if(DEBUG)Log.d();
        // The listener starts events flowing at once, but nothing is written until startDataLog
        // below opens the writer.
        mSensorManager.registerListener(mGsensorListener, mGsensor, SensorManager.SENSOR_DELAY_NORMAL);
        mWakeLock.acquire();
        SleepStatusJni.initSleepStatus();

        issleeping = true;

        // Set sleep start time
        Calendar mCalendar = GregorianCalendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; the char casts match the native call's
        // parameter types.
        char month = (char)(Calendar.getInstance().get(Calendar.MONTH)+1);
        char day = (char)mCalendar.get(Calendar.DAY_OF_MONTH);
        char hour = (char)mCalendar.get(Calendar.HOUR_OF_DAY);
        char min = (char)mCalendar.get(Calendar.MINUTE);
        char sec = (char)mCalendar.get(Calendar.SECOND);
        SleepStatusJni.setStartSleep(year, month, day, hour, min, sec);

        // Start Log GSensor Data
        if (SAVE_DATA) {
            // The char values widen to int here, so the log name holds plain unpadded digits; for
            // example, a start on the 3rd of March at 22:07:09 gives Y-3-3-22-7-9, where Y is the
            // year.
            startDataLog(year, month, day, hour, min, sec);
        }
    }



    public void stopSleep() {
    	if(DEBUG)Log.d();
        // Unregistering before closing the log stops further samples from reaching getdata.
        mSensorManager.unregisterListener(mGsensorListener);
		issleeping = false;

        if (SAVE_DATA) {
            // Closing the writer and setting it to null makes getdata skip any event that arrives
            // late.
            stopDataLog();
        }

        try {
			if (mGSensorLogFile.exists()) {
            	FileInputStream gsensorfire = new FileInputStream(mGSensorLogFile);
            	BufferedReader gsensorbr = new BufferedReader(new InputStreamReader(gsensorfire));
				String line = null;
				int thresholdcountindex=0;
				double threshold=0;
				// feed samples in blocks of 30 until a positive threshold is found
				while ((line = gsensorbr.readLine()) != null) {
					// Each block of 30 lines goes in with indexes 0 to 29. Analysis runs when the
					// 31st line is read; that line then starts the next block, or is dropped if
					// the result is positive.
					if(thresholdcountindex==30){
						threshold = SleepStatusJni.analysisThreshold((char) 0, (char) thresholdcountindex);
						thresholdcountindex = 0;
						if(threshold > 0){
							break;
						}
					}
					double d = Double.parseDouble(line);
					SleepStatusJni.putGSensorSampleForThreshold(d, thresholdcountindex);
					thresholdcountindex++;
				}
				if(threshold == 0){
					threshold = SleepStatusJni.analysisThreshold((char) 1, (char) thresholdcountindex);
					if(DEBUG)Log.d(TAG, "threshold is "+threshold+" analysisThreshold 1 index "+thresholdcountindex);
				}
				// replay the whole log for sleep status analysis
				gsensorfire.getChannel().position(0);
				BufferedReader br = new BufferedReader(new InputStreamReader(gsensorfire));
				// Every logged value is replayed in order, wherever the threshold search stopped.
				while ((line = br.readLine()) != null) {
					double d = Double.parseDouble(line);
					SleepStatusJni.putGSensorSample(d);
				}
				// Closing this reader also closes the underlying stream it shares with gsensorbr.
				br.close();
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Set sleep end time
        Calendar mCalendar = GregorianCalendar.getInstance();
        char hour = (char)mCalendar.get(Calendar.HOUR_OF_DAY);
        char min = (char)mCalendar.get(Calendar.MINUTE);
        char sec = (char)mCalendar.get(Calendar.SECOND);
        // The end time is sent after all samples and before the history is fetched.
        SleepStatusJni.setEndSleep(hour, min, sec);

        // Generate and Save Sleep Report
        byte[] phoneRawData = SleepStatusJni.getSleepHistory();
        mTodaySleepStatusHistory = parseSleepHistory(phoneRawData);
        // The same bytes are also stored in the database record below, which is where
        // getSleepStatusHistoryById reads them back from.
        saveSleepReportRawData(phoneRawData);

        // Save SleepReport to database
        String startSleepDateString = mTodaySleepStatusHistory.getStartSleepDateString();
        String startSleepTimeString = mTodaySleepStatusHistory.getStartSleepTimeString();
        String endSleepTimeString = mTodaySleepStatusHistory.getEndSleepTimeString();
        int deepSleepDuration = mTodaySleepStatusHistory.getDeepSleepDuration();
        int lightSleepDuration = mTodaySleepStatusHistory.getLightSleepDuration();
        int wakeDuration = mTodaySleepStatusHistory.getWakeDuration();
        int totalSleepDuration = mTodaySleepStatusHistory.getTotalSleepDuration();
        int totalDuration = mTodaySleepStatusHistory.getTotalDuration();
        int sleepScore = mTodaySleepStatusHistory.getSleepReportScore();


        boolean mReportVisible = true;
		String mReportDate = startSleepDateString;
        String[] startSleepTimeStrings = startSleepTimeString.split(":");
        // The hour is the text before the first colon of the start time string.
        int startHour = Integer.valueOf(startSleepTimeStrings[0]);

        //sleep started before 6 o'clock: report belongs to the previous day
        if (startHour < 6) {
            // For example, a start at 02:15 files the report under the day before its start date,
            // while a start at 06:00 keeps the start date.
            Date startSleepDate = DateUtil.stringToSimpleDate(startSleepDateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startSleepDate);
            cal.add(Calendar.DATE, -1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mReportDate = format.format(cal.getTime());
        }
        if(DEBUG)Log.d(TAG,"startHour "+startHour+"ReportDate "+mReportDate);

        //only the record with the longest sleep of a report date stays visible
		QueryBuilder<sleepRecord> qb = SleepDaoFactory.sleepDao.queryBuilder();
        List<sleepRecord> sr = qb.where(sleepRecordDao.Properties.ReportDate.eq(mReportDate)).list();
        if(sr.size()>0){
            // Each record with the same report date is compared with the new one. If the new
            // session lasts at least 30 and its sleep is no shorter, the old record is hidden and
            // updated; otherwise the new one is hidden. For example, old 300 and new 420 hide the
            // old record and leave the new one visible.
            for (sleepRecord item : sr){
                if(totalDuration >= 30 && totalSleepDuration>=item.getTotalSleepDuration()){
                    item.setReportVisible(false);
                    SleepDaoFactory.sleepDao.update(item);
                    if(DEBUG)Log.d(TAG,"sleepDao.update "+item.getId()+" "+item.getReportVisible());
                } else {
                    mReportVisible = false;
                }
            }
        }

        // Under 30 the new report is hidden whatever the loop decided, and in that case the loop
        // has left older records unchanged.
        if(totalDuration < 30){ //judge sleep time > 0.5h
            mReportVisible = false;
        }

        // Persist sleep history
        final sleepRecord item = new sleepRecord(null,
                                                startSleepDateString,
                                                startSleepTimeString,
                                                endSleepTimeString,
                                                deepSleepDuration,
                                                lightSleepDuration,
                                                wakeDuration,
                                                totalSleepDuration,
                                                totalDuration,
                                                false,
                                                null,
                                                phoneRawData,
                                                sleepScore,
                                                mReportVisible,
                                                mReportDate);
        // The insert fills in the id read below, and the record is stored even when hidden.
        SleepDaoFactory.sleepDao.insert(item);
        if(DEBUG)Log.d(TAG,"sleepDao.insert "+item.getId()+"visible "+item.getReportVisible()+" "+item.getBeginDate());

        // Released only after the report is stored.
        mWakeLock.release();

        // start SleepAnalysisActivity
        Intent startSleepReportIntent = new Intent(mContext, SleepAnalysisActivity.class);
        final Long recordId = item.getId();
        // The analysis screen receives the new record's id under the key Id.
        startSleepReportIntent.putExtra("Id", recordId);
        mContext.startActivity(startSleepReportIntent);

        // notifyDatabaseChanged
        notifyDatabaseChanged();

    }

    /**
     * Calls each listener on the calling thread while the list lock is held.
     */
    public void notifyDatabaseChanged() {
        synchronized (mDatabaseListeners) {
            for (GreenDaoDBListener l : mDatabaseListeners) {
                l.onDatabaseChanged();
            }
        }
    }

    /**
     * Decodes again the raw bytes stored with a record, giving the same structure that stopSleep
     * built for it.
     */
    public SleepStatusHistory getSleepStatusHistoryById(Long sleepRecordId) {
        sleepRecord sleepRecord = SleepDaoFactory.sleepDao.queryBuilder()
                .where(sleepRecordDao.Properties.Id.eq(sleepRecordId)).unique();
        byte[] phoneRawData = sleepRecord.getPhoneRawData();
        return parseSleepHistory(phoneRawData);
    }

    /*********** Complex sleep algorithm implementation end **********/

    /*********** Parse sleep history data bytes start **********/
    private SleepStatusItem parseSleepStatusItem(byte item[]) {
        SleepStatusItem tmp = new SleepStatusItem();
        // Masking turns signed bytes into values from 0 to 255; the four bytes are hour, minute,
        // second and status.
        tmp.mStartHour = item[0] & 0xFF;
        tmp.mStartMin = item[1] & 0xFF;
        tmp.mStartSec = item[2] & 0xFF;
        tmp.mSleepStatus = item[3] & 0xFF;
        return tmp;
    }

    private SleepStatusHistory parseSleepHistory(byte[] history) {
    	// layout: year (int32, little endian), month, day, 4-byte items from offset 8,
    	// start and end pointer (int32, little endian) in the last 8 bytes
        int history_size = history.length;

        // Assembled little-endian; for example, bytes 0x10, 0x02, 0, 0 give 0x0210 = 528.
        int start_year = ((history[0] & 0xFF)|
						                ((history[1] & 0xFF)<<8)|
						                ((history[2] & 0xFF)<<16)|
						                ((history[3] & 0xFF)<<24));
        int start_month = history[4] & 0xFF;
        int start_day = history[5] & 0xFF;

        int start_pointer = ((history[history_size-8] & 0xFF)|
                                    ((history[history_size-7] & 0xFF)<<8)|
                                    ((history[history_size-6] & 0xFF)<<16)|
                                    ((history[history_size-5] & 0xFF)<<24));

        int    end_pointer = ((history[history_size-4] & 0xFF)|
                                    ((history[history_size-3] & 0xFF)<<8)|
                                    ((history[history_size-2] & 0xFF)<<16)|
                                    ((history[history_size-1] & 0xFF)<<24));

        SleepStatusHistory sleepStatusHistory = new SleepStatusHistory(start_year,start_month,start_day,start_pointer,end_pointer);

        ArrayList<SleepStatusItem> tmpSleepStatusItemList = new ArrayList<SleepStatusItem>();
        int i;
        // Items form a ring of 240 slots, and a start past the end means the run wraps. For
        // example, start 238 and end 1 yield slots 238, 239, 0 and 1, with slot i at byte offset
        // i*4+8.
        if (start_pointer > end_pointer) {
            // from start_pointer to 240
            for (i = start_pointer; i < 240; i++) {
                byte item[] = {
                        history[i * 4 + 8],
                        history[i * 4 + 8 + 1],
                        history[i * 4 + 8 + 2],
                        history[i * 4 + 8 + 3]};
                tmpSleepStatusItemList.add(parseSleepStatusItem(item));
            }
            // from 0 to end_pointer
            for (i = 0; i <= end_pointer; i++) {
                byte item[] = {
                        history[i * 4 + 8],
                        history[i * 4 + 8 + 1],
                        history[i * 4 + 8 + 2],
                        history[i * 4 + 8 + 3]};
                tmpSleepStatusItemList.add(parseSleepStatusItem(item));
            }
        } else { // start_pointer <= end_pointer
            // Both ends are inclusive, so start 5 and end 5 yield one item.
            for (i = start_pointer; i <= end_pointer; i++) {
                byte item[] = {
                        history[i * 4 + 8],
                        history[i * 4 + 8 + 1],
                        history[i * 4 + 8 + 2],
                        history[i * 4 + 8 + 3]};
                tmpSleepStatusItemList.add(parseSleepStatusItem(item));
            }
        }
        sleepStatusHistory.setSleepStatusItemList(tmpSleepStatusItemList);
        return sleepStatusHistory;
    }

    /*********** Parse sleep history data bytes end **********/


    public void registerListener(GreenDaoDBListener listener) {
    	if(DEBUG)Log.d(TAG,"registerListener "+listener.toString());
        synchronized (mDatabaseListeners) {
            mDatabaseListeners.add(listener);
        }
    }

    public void unregisterListener(GreenDaoDBListener listener) {
    	if(DEBUG)Log.d(TAG,"unregisterListener "+listener.toString());
        synchronized (mDatabaseListeners) {
            mDatabaseListeners.remove(listener);
        }
    }

    private void startDataLog(int year, int month, int day, int hour, int min, int sec) {
    	if(DEBUG)Log.d();

        // Set before the existence check, so the raw report name uses it even if no log writer
        // opens.
        mCurrentLogTime = year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec;

        File dir = new File(LOG_ROOT_PATH);
		if (dir .exists() == false) {
			dir .mkdirs();
		}

        String sensorDataFileName = LOG_ROOT_PATH
                + "/SnailSleep-GSensorData-" + mCurrentLogTime + ".log";
        if(DEBUG)Log.d(TAG, "sensorDataFileName " + sensorDataFileName);
        mGSensorLogFile = new File(sensorDataFileName);
        // If a file with this name already exists, or createNewFile fails, no writer is opened and
        // getdata logs nothing for the session.
        if (mGSensorLogFile.exists() == false) {
            try {
                if (mGSensorLogFile.createNewFile() == false) {
                	return;
                }
                try {
                	mGSensorLogFileWriter = new FileOutputStream(mGSensorLogFile,false);
                	if(DEBUG)Log.d(TAG,"mGSensorLogFileWriter="+mGSensorLogFileWriter);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopDataLog() {
    	if(DEBUG)Log.d();
    	try {
            if(mGSensorLogFileWriter != null) {
            	mGSensorLogFileWriter.close();
            	mGSensorLogFileWriter=null;
            }
			// The media scan registers the finished log with the system so it shows up in storage
			// browsers.
			MediaScannerConnection.scanFile(mContext,new String[]{mGSensorLogFile.getAbsolutePath()},
					null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveSleepReportRawData(byte[] phoneRawData) {
    	if(DEBUG)Log.d();

		File dir = new File(LOG_ROOT_PATH);
		if (dir .exists() == false) {
			dir .mkdirs();
		}

        String sleepReportRawDataFileName = LOG_ROOT_PATH
                + "/SnailSleep-SleepReport-" + mCurrentLogTime + ".raw";
        File sleepReportRawDataFile = new File(sleepReportRawDataFileName);
        // An existing report file is kept, not overwritten.
        if (sleepReportRawDataFile.exists() == true) {
            return;
        }
        try {
            if (sleepReportRawDataFile.createNewFile() == false) {
                return;
            }
            // try-with-resources closes the stream after the write.
            try (FileOutputStream sleepReportRawDataFileWriter = new FileOutputStream(sleepReportRawDataFile,false)) {
            	sleepReportRawDataFileWriter.write(phoneRawData);
            	sleepReportRawDataFileWriter.flush();
                if(DEBUG)Log.d(TAG, "Saved sleepReportRawDataFile " + sleepReportRawDataFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
			MediaScannerConnection.scanFile(mContext,new String[]{sleepReportRawDataFile.getAbsolutePath()},
					null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Reduces readings to two values per second. Samples from one wall-clock second are buffered;
	 * when the first sample of a new second arrives, the buffered second is written and the buffer
	 * restarts with that sample.
	 */
	public void getdata(){
		try {
			// Zero readings, and events that arrive when no writer is open, are ignored.
			if (mGsensorDataZ == 0 || mGSensorLogFileWriter == null){
				//do nothing
			} else {
				Date d = new Date();
				// Timestamps at one-second resolution decide which samples share a buffer.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String currenttime = sdf.format(d.getTime());
				if(pretime.equals("")){
					pretime=currenttime;
				}
				if(currenttime.equals(pretime)){
					// collect the samples of the current second
					if(sb==null){
						sb=new StringBuilder();
					}
					sb.append(mGsensorDataZ+";");
				}else{
					// An empty buffer at a change of second has nothing to write, so it simply
					// restarts.
					if(sb==null||sb.length()==0){
						pretime=currenttime;
						sb=new StringBuilder(mGsensorDataZ+";");
					} else {
						// write the first and the middle sample of the previous second
						String sbstring = sb.toString();
						String[] sbarray = sbstring.split(";");
						float size = sbarray.length;
						float data1 = Float.parseFloat(sbarray[0]);
						float data2 = 0;
						if(size==1){
							data2 = Float.parseFloat(sbarray[0]);
						} else {
							// The middle index is rounded down. For example, "1.0;2.0;3.0;" splits
							// into 3 items because split drops the trailing empty one, mid is 1,
							// and 1.0 and 2.0 are written. A single item is written twice.
							int mid = (int) Math.floor(size/2);
							data2 = Float.parseFloat(sbarray[mid]);
						}
						mGSensorLogFileWriter.write((Float.toString(data1) + "\n" + Float.toString(data2) + "\n").getBytes());
						mGSensorLogFileWriter.flush();
						if (DEBUG)
							Log.d(TAG, "mGSensorLogFileWriter-ui readalldata " + sbstring + " size=" + size + " TimeStamp " + currenttime);
						if (DEBUG)
							Log.d(TAG, "mGSensorLogFileWriter-ui write " + Float.toString(data1) + " TimeStamp " + currenttime);
						if (DEBUG)
							Log.d(TAG, "mGSensorLogFileWriter-ui write " + Float.toString(data2) + " TimeStamp " + currenttime);
						pretime=currenttime;
						sb=new StringBuilder(mGsensorDataZ+";");
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


}
