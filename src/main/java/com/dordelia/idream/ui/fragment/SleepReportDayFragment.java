/*
 * Shows a summary and a per-night list of the stored sleep records. updateData loads every record
 * from the sleep DAO and totals duration and score to fill four fields: the record count, the
 * average duration, the best score and a colour-coded average score. It then hands the list to a
 * sticky-header adapter whose headers are year-month groups. The view refreshes on each onResume
 * and, while resumed, on every database change the status manager reports through
 * onDatabaseChanged. Tapping a row opens the analysis screen for that record's id.
 */
package com.dordelia.idream.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.ui.activity.SleepAnalysisActivity;
import com.dordelia.idream.utils.DateUtil;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.sollenia.bean.sleepRecord;
import com.sollenia.idream.sleep.SleepStatusManager;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SleepReportDayFragment extends BaseFragment implements SleepStatusManager.GreenDaoDBListener{
	private static final String TAG = SleepReportDayFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
	
	/**
	 * Obtained in onCreate, so it already exists when onResume registers this fragment as a
	 * listener and when onPause unregisters it.
	 */
	SleepStatusManager mSleepStatusManager;
	
	private TextView duration_content;
	private TextView time_content;
	private TextView max_score_content;
	private TextView cumulative_duration;
	private TextView average_sleep_time;
	private TextView maximum_sleep_score;
	private TextView sleep_report_day_score;
	private TextView sleep_report_day_no_data;
	private StickyListHeadersListView sleep_report_day_detail;
	
	/**
	 * Built by updateData the first time records exist, and reused only when a later call finds a
	 * different record count.
	 */
	SleepAnalysisAdapter mSleepAnalysisAdapter;

	Callback mNetworkRequestCallback = new Callback() {
		@Override
		public void onResponse(Response response) throws IOException {
		}

		@Override
		public void onFailure(Request request, IOException e) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSleepStatusManager = SleepStatusManager.getInstance(getContext());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 		View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_content_sleep_report_day, null);
		
		initView(contentView);
		
		return contentView;
	}

	/**
	 * Binds the summary and list views; onCreateView runs it before onResume, so updateData always
	 * finds these fields set.
	 */
	private void initView(View contentView) {
		sleep_report_day_detail = (StickyListHeadersListView) contentView.findViewById(R.id.sleep_report_day_detail);
		sleep_report_day_no_data = (TextView) contentView.findViewById(R.id.sleep_report_day_no_data);
		
		duration_content = (TextView) contentView.findViewById(R.id.sleep_report_cumulative_duration_content);
		time_content = (TextView) contentView.findViewById(R.id.sleep_report_average_sleep_time_content);
		max_score_content = (TextView) contentView.findViewById(R.id.sleep_report_maximum_sleep_score_content);
		
		cumulative_duration = (TextView) contentView.findViewById(R.id.sleep_report_cumulative_duration_content);
		average_sleep_time = (TextView) contentView
				.findViewById(R.id.sleep_report_average_sleep_time_content);
		maximum_sleep_score = (TextView) contentView
				.findViewById(R.id.sleep_report_maximum_sleep_score_content);
		sleep_report_day_score=(TextView)contentView.findViewById(R.id.sleep_report_day_score);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes before registering, so the first draw does not wait for a database change to
		// arrive.
		updateData();
		mSleepStatusManager.registerListener(this);
	}
	/**
	 * Reads the whole sleep record table on each call. For example, durations 420 and 480 with
	 * scores 90 and 70 give a count of 2, an average duration of 450 passed to
	 * durationToTimeString, a best score of 90, and an average score of 80 shown in green.
	 */
	public void updateData() {
		List<sleepRecord> mlist = SleepDaoFactory.sleepDao.queryBuilder().list();
		// len is checked before any division, so neither average divides by zero.
		int len = mlist.size();
		if (len > 0) {
			int duration_sum=0;
			int score_sum=0;
			// Starts at 0, so if no record scores above zero the best score shown is 0.
			int max_score=0;
			for (sleepRecord record : mlist) {
				duration_sum+=record.getTotalSleepDuration();
				score_sum+=record.getScore();
				if(record.getScore()>max_score){
					max_score=record.getScore();
				}
			}
			// The count is shown as the number of records followed by a day suffix from the string
			// resources.
			cumulative_duration.setText(Integer.toString(len)
					+ getString(R.string.sleep_report_cumulative_duration_day));
			average_sleep_time.setText(DateUtil
					.durationToTimeString(duration_sum / len));
			maximum_sleep_score.setText(Integer.toString(max_score));

			// Integer division truncates, so scores 85 and 90 average to 87, not 87.5.
			int score = score_sum / len;
			sleep_report_day_score.setText(Integer.toString(score));
			// Colour bands are: 80 and above green, 70 to 79 blue, 60 to 69 yellow, 1 to 59 red,
			// and 0 white; a negative average matches no branch and keeps the view's current
			// colour.
			if (score >= 95) {
				sleep_report_day_score.setTextColor(Color.GREEN);
			} else if (score >= 80 && score < 95) {
				sleep_report_day_score.setTextColor(Color.GREEN);
			} else if (score >= 70 && score < 80) {
				sleep_report_day_score.setTextColor(Color.BLUE);
			} else if (score >= 60 && score < 70) {
				sleep_report_day_score.setTextColor(Color.YELLOW);
			} else if (score < 60 && score > 0) {
				sleep_report_day_score.setTextColor(Color.RED);
			} else if (score == 0) {
				sleep_report_day_score.setTextColor(Color.WHITE);
			}

			sleep_report_day_no_data.setVisibility(View.GONE);

			sleep_report_day_detail.setVisibility(View.VISIBLE);
			// The list is swapped in place only when the count differs. Otherwise, including the
			// first call when no adapter exists, a new adapter is built and attached, so a
			// same-size list with changed contents still reaches the screen.
			if (mSleepAnalysisAdapter != null
					&& mSleepAnalysisAdapter.getCount() != mlist.size()) {
				mSleepAnalysisAdapter.setSleepRecordList(mlist);
			} else {
				mSleepAnalysisAdapter = new SleepAnalysisAdapter(mlist);
				sleep_report_day_detail.setAdapter(mSleepAnalysisAdapter);
			}
		} else {

			// With an empty table, placeholder strings and zeros replace the figures, and the
			// no-data label takes the place of the detail list.
			cumulative_duration
					.setText(getString(R.string.sleep_report_cumulative_duration_empty));
			average_sleep_time
					.setText(getString(R.string.sleep_report_average_sleep_time_empty));
			maximum_sleep_score.setText("0");
			sleep_report_day_score.setText("0");
			sleep_report_day_no_data.setVisibility(View.VISIBLE);
			sleep_report_day_detail.setVisibility(View.GONE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here stops database changes from calling updateData while the fragment is
		// paused.
		mSleepStatusManager.unregisterListener(this);
	}
	
	/**
	 * Holds a row's child views, stored with setTag, so recycled rows skip findViewById.
	 */
	private class SleepAnalysisHolder {
		private ImageView item_star;
		private TextView item_score;
		private TextView item_date;
		private TextView item_sleep_time;
		private TextView item_duration;
	}

	/**
	 * Caches the single text view of a recycled header row.
	 */
	class HeaderViewHolder {
		TextView text;
	}
	/**
	 * Feeds records to the sticky list, with rows from getView and month headers from
	 * getHeaderView and getHeaderId. All three read beginDate as yyyy-MM-dd. The records keep the
	 * DAO query order, and consecutive rows with the same header id share one header.
	 */
	public class SleepAnalysisAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private List<sleepRecord> mlist;

		public SleepAnalysisAdapter(List<sleepRecord> list) {
			this.mlist = list;
		}

		/**
		 * Replaces the backing list and notifies the list view, so the rows are redrawn against
		 * the new count.
		 */
		public void setSleepRecordList(List<sleepRecord> list) {
			this.mlist = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow list order rather than the records
			// themselves.
			return position;
		}

		/**
		 * Reuses convertView and its cached holder when one is given; otherwise it inflates the
		 * row and caches its views. The score then picks the star image and text colour: 72 gives
		 * three stars in blue, 45 gives one star in the reportred colour, and 0 gives one star in
		 * white.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SleepAnalysisHolder vh = null;
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_sleep_report_detail, null);
				vh = new SleepAnalysisHolder();

				vh.item_date = (TextView) view
						.findViewById(R.id.sleep_report_analysis_data);
				vh.item_sleep_time = (TextView) view
						.findViewById(R.id.sleep_report_analysis_sleep_time);
				vh.item_duration = (TextView) view
						.findViewById(R.id.sleep_report_total_sleep_duration);
				vh.item_score = (TextView) view.findViewById(R.id.sleep_report_score);
				vh.item_star = (ImageView) view.findViewById(R.id.sleep_report_star);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (SleepAnalysisHolder) view.getTag();
			}

			// Declared final so the click listener below can capture the record bound to this row.
			final sleepRecord record = mlist.get(position);
			String BeginDate = record.getBeginDate();
			String BeginTime = record.getBeginTime();
			int score = record.getScore();

			Date date = DateUtil.stringToSimpleDate(BeginDate);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
			simpleDateFormat.format(date);
			String weekStr = DateUtil.getWeekOfDate(date);

			// dateconvert keeps only the month and day, and the weekday text from DateUtil is
			// appended after two spaces.
			vh.item_date.setText(dateconvert(BeginDate) + "  " + weekStr);
			// Timeconvert zero-pads the begin time to HH:mm.
			vh.item_sleep_time.setText(Timeconvert(BeginTime));
			vh.item_duration.setText(DateUtil.durationToTimeString(record
					.getTotalSleepDuration()));
			vh.item_score.setText(Integer.toString(score));
			if (score >= 95) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_fivestar);
				vh.item_score.setTextColor(Color.GREEN);
			} else if (score >= 80 && score < 95) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_fourstar);
				vh.item_score.setTextColor(Color.GREEN);
			} else if (score >= 70 && score < 80) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_threestar);
				vh.item_score.setTextColor(Color.BLUE);
			} else if (score >= 60 && score < 70) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_twostar);
				vh.item_score.setTextColor(Color.YELLOW);
			} else if (score > 0 && score < 60) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_onestar);
				vh.item_score
						.setTextColor(getResources().getColor(R.color.reportred));
			} else if (score == 0) {
				vh.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_onestar);
				vh.item_score.setTextColor(Color.WHITE);
			}
			
			// A fresh listener is set on every bind, so a recycled row opens the record it now
			// shows, passing that record's id under the "Id" extra.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),SleepAnalysisActivity.class);
					intent.putExtra("Id", record.getId());
					startActivity(intent);
				}
			});

			return view;
		}

		/**
		 * Builds or reuses a header row holding one text view, following the same holder pattern
		 * as getView.
		 */
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.header, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// header text is the year and month, yyyy-MM
			sleepRecord record = mlist.get(position);
			String BeginDate = record.getBeginDate();
 
			// substring(0,7) needs a beginDate of at least seven characters; a shorter string
			// throws StringIndexOutOfBoundsException.
			holder.text.setText(BeginDate.substring(0,7));

			return convertView;
		}
		@Override
		public long getHeaderId(int position) {
			// header id is yyyyMM taken from yyyy-MM-dd
			sleepRecord record = mlist.get(position);
			String BeginDate = record.getBeginDate();   
			// A four-digit year part and a two-digit month part join into a six-digit number, so
			// later months get larger ids. Any non-digit in those positions makes Long.valueOf
			// throw NumberFormatException.
			long headerId = Long.valueOf(BeginDate.substring(0, 4)+BeginDate.substring(5, 7));
			KLog.d("=========", "headerId="+headerId);
			return headerId;
		}

	}

	/**
	 * Invoked through the status manager's listener, which is registered only between onResume and
	 * onPause.
	 */
	@Override
	public void onDatabaseChanged() {
		 updateData(); 
	}
	
	/**
	 * Zero-pads the hour and minute of an H:M string, so "7:5" becomes "07:05" and "23:5:10"
	 * becomes "23:05". An empty string returns "". Input without a colon throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	private String Timeconvert(String time) {
		String times = "";
		if (!time.equals("")) {
			String[] strings = time.split(":");
			int hour = Integer.parseInt(strings[0]);
			int minute = Integer.parseInt(strings[1]);
			String hourStr = "";
			String minuteStr = "";
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = hour + "";
			}

			if (minute < 10) {
				minuteStr = "0" + minute;
			} else {
				minuteStr = minute + "";
			}
			times = hourStr + ":" + minuteStr;
		}
		return times;
	}

	/**
	 * 
	 * @param data
	 *            yyyy-MM-dd
	 * @return MM-dd, or an empty string for empty input
	 */
	private String dateconvert(String data) {
		String dates = "";
		// Input with fewer than two dashes throws ArrayIndexOutOfBoundsException at strings[2].
		if (!data.equals("")) {
			String[] strings = data.split("-");
			dates = strings[1] + "-" + strings[2];
		}
		return dates;
	}
}
