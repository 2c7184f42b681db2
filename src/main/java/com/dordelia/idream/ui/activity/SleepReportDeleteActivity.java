/*
 * Shows every stored sleep record with a checkbox and deletes the checked ones once the user
 * confirms. Selection lives in the adapter's map from list position to Boolean, and the activity
 * keeps checkNum as the running count shown in tvNum; row clicks, selectAll and unSelectAll each
 * change both. delDetail deletes the chosen records by id, then for each date it touched it marks
 * the remaining record with the longest total sleep as the one with reportVisible true, and ends
 * with RESULT_OK. Records are loaded once in initView before the adapter is built, because the
 * adapter sizes its map from sleepList.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelia.idream.R;
import com.dordelia.idream.database.SleepDaoFactory;
import com.dordelia.idream.utils.DateUtil;
import com.dordelia.idream.utils.Log;
import com.sollenia.bean.sleepRecord;
import com.sollenia.dao.sleepRecordDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SleepReportDeleteActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = SleepReportDeleteActivity.class
			.getSimpleName();
	private static final boolean DEBUG = true;
	ListView list_del_detail;
	List<sleepRecord> sleepList;
	SleepanalysisAdapter sleepAdapter;
	/**
	 * Should equal the number of true entries in the selection map; the delete button checks it
	 * before opening the dialog.
	 */
	public int checkNum = 0; // 记录选中的条目数量
	private TextView tvNum;
	TextView list_select_all;
	TextView btn_cancel;
	RelativeLayout del_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_sleep_report_del_details);
		initView();
	}

	public void initView() {
		// Loaded once; list positions are the keys of the selection map, so the list order must
		// not change while rows can be selected.
		sleepList = SleepDaoFactory.sleepDao.queryBuilder().list();
		list_del_detail = (ListView) findViewById(R.id.sleep_report_del_detail);
		list_select_all = (TextView) findViewById(R.id.sleep_report_select_all);
		btn_cancel = (TextView) findViewById(R.id.ib_title_bar_btn_cancel);
		del_btn = (RelativeLayout) findViewById(R.id.sleep_report_del_btn);
		tvNum = (TextView) findViewById(R.id.sleep_report_on_selected_sub);

		list_select_all.setOnClickListener(this);
		del_btn.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Built after sleepList is set, since the constructor adds a false entry for each record.
		sleepAdapter = new SleepanalysisAdapter(this);
		list_del_detail.setAdapter(sleepAdapter);

	}

	// 刪除所選項
	public void delDetail() {
		// 获取当前适配器的状态
		HashMap<Integer, Boolean> selectMap = sleepAdapter.getIsSelected();
		// 创建一个集合用于保存需要删除的条目
		List<sleepRecord> delList = new ArrayList<sleepRecord>();
		// 取selectMap集合的键
		Set<Integer> set = selectMap.keySet(); // set集合中保存的是该条目在sleepList中的位置
		// Keys are positions in sleepList, so sleepList.get(integer) gets back the selected
		// record.
		for (Integer integer : set) {
			// 如果该条目的值是true,则添加到新的集合
			if (selectMap.get(integer)) {
				delList.add(sleepList.get(integer));
			}
		}
		// 遍历从数据库中删除选中的条目
		for (int i = 0; i < delList.size(); i++) {
			// The date is read before the delete so the records left on that day can be found
			// afterwards.
			String date = delList.get(i).getReportDate();
			SleepDaoFactory.sleepDao.deleteByKey(delList.get(i).getId());
			if(DEBUG) Log.d(TAG, "sleepDao.deleteByKey " + delList.get(i).getId());
			// 重新设置该天剩余记录的reportVisible
			List<sleepRecord> sib = SleepDaoFactory.sleepDao
					.queryBuilder()
					.where(sleepRecordDao.Properties.ReportDate.eq(date)).list();
			int size = sib.size();
			// When no records remain for that date, nothing is updated.
			if (size > 0) {
				// Starting at 0 with <= means later ties win and a zero duration still counts:
				// durations 300, 450, 450 pick index 2. Every record is first set false, so
				// exactly one ends up visible.
				int max = 0;
				int maxPosition = 0;
				// 循环找到当前集合中时间最大的一个对象
				for (int j = 0; j < size; j++) {
					if (max <= sib.get(j).getTotalSleepDuration()) {
						max = sib.get(j).getTotalSleepDuration();
						maxPosition = j;
					}
					sib.get(j).setReportVisible(false);
				}
				// 将时间最大的一个对象的reportVisible设置成true
				sib.get(maxPosition).setReportVisible(true);
				// Writes all the records for that day in one transaction.
				SleepDaoFactory.sleepDao.updateInTx(sib);
			}
		}

		checkNum = 0;
		// RESULT_OK tells the caller that records were removed.
		setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * 全部选中
	 */
	public void selectAll() {
		for (int i = 0; i < sleepList.size(); i++) {
			// put overwrites existing entries, so the count is set to the list size instead of
			// adding to it.
			sleepAdapter.getIsSelected().put(i, true);
		}
		checkNum = sleepList.size();
		tvNum.setText("已选中" + checkNum + "项");
		dataChanged();
	}

	// 全不選
	public void unSelectAll() {
		for (int i = 0; i < sleepList.size(); i++) {
			sleepAdapter.getIsSelected().put(i, false);
		}
		checkNum = 0;
		dataChanged();
	}

	private void dataChanged() {
		// 通知listView刷新
		sleepAdapter.notifyDataSetChanged();
	}

	/**
	 * 确认后从数据库中删除选中的项
	 * 
	 * @param context
	 */
	public void DelDialog(Context context) {
		// delDetail runs only from the confirm button; cancel has a null listener, so it just
		// closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("删除！")
				.setMessage("您确定要从系统中删除？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delDetail();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_report_select_all:
			// 全选
			selectAll();
			dataChanged();
			break;
		case R.id.ib_title_bar_btn_cancel:
			unSelectAll();
			this.finish();
			break;
		case R.id.sleep_report_del_btn:
			// With nothing selected, a toast is shown and no dialog opens.
			if (checkNum <= 0) {
				Toast.makeText(this, "请选择要删除的选项", Toast.LENGTH_SHORT).show();
				break;
			}
			// show returns at once; the delete happens later, in the dialog's confirm callback.
			DelDialog(this);
			dataChanged();
			break;
		}

	}

	public static class SleepDelDetailHolder {
		public CheckBox item_check;
		public TextView item_date;
		public TextView item_sleep_time;
		public TextView item_duration;
		public TextView item_score;
		public ImageView item_star;
	}

	/**
	 * An inner class, so it reads the activity's sleepList, checkNum and tvNum directly.
	 */
	public class SleepanalysisAdapter extends BaseAdapter {

		private HashMap<Integer, Boolean> isSelected;

		public SleepanalysisAdapter(Context context) {
			isSelected = new HashMap<Integer, Boolean>();
			initData();

		}

		// 初始化数据
		public void initData() {
			for (int i = 0; i < sleepList.size(); i++) {
				getIsSelected().put(i, false);
			}
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		public int getCount() {
			return sleepList.size();
		}

		@Override
		public Object getItem(int position) {
			return sleepList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, the same key the selection map uses.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			final SleepDelDetailHolder holder;
			// A new row keeps its holder in the view tag; a reused row gets it back from the tag
			// and skips the findViewById calls.
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.list_item_sleep_report_del_detail, null);
				holder = new SleepDelDetailHolder();
				holder.item_check = (CheckBox) view
						.findViewById(R.id.sleep_report_del_check);
				holder.item_date = (TextView) view
						.findViewById(R.id.sleep_report_del_date);
				holder.item_sleep_time = (TextView) view
						.findViewById(R.id.sleep_report_del_sleep_time);
				holder.item_duration = (TextView) view
						.findViewById(R.id.sleep_report_del_sleep_duration);
				holder.item_score = (TextView) view
						.findViewById(R.id.sleep_report_del_score);
				holder.item_star = (ImageView) view
						.findViewById(R.id.sleep_report_del_star);
				// 为view设置标签
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SleepDelDetailHolder) view.getTag();
			}
			sleepRecord record = sleepList.get(position);
			String date = record.getBeginDate();
			String begintime = record.getBeginTime();
			Date d = DateUtil.stringToSimpleDate(date);
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
			formatter.format(d);
			String weekStr2 = DateUtil.getWeekOfDate(d);
			holder.item_date.setText(date + "  " + weekStr2);
			holder.item_sleep_time.setText(begintime);
			holder.item_duration.setText(DateUtil.durationToTimeString(record
					.getTotalSleepDuration()));
			// Set again on every bind, because a reused row still shows the checkbox state of its
			// last position.
			holder.item_check.setChecked(getIsSelected().get(position));
			holder.item_score.setText(String.valueOf(sleepList.get(position)
					.getScore()));
			int score = sleepList.get(position).getScore();
			// Score bands: 95 and up five stars green, 80–94 four green, 70–79 three blue, 60–69
			// two yellow, below 60 one red; e.g. 72 gives three stars in blue.
			if (score >= 95) {
				holder.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_fivestar);
				holder.item_score.setTextColor(Color.GREEN);
			} else if (score >= 80 && score < 95) {
				holder.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_fourstar);
				holder.item_score.setTextColor(Color.GREEN);
			} else if (score >= 70 && score < 80) {
				holder.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_threestar);
				holder.item_score.setTextColor(Color.BLUE);
			} else if (score >= 60 && score < 70) {
				holder.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_twostar);
				holder.item_score.setTextColor(Color.YELLOW);
			} else if (score < 60) {
				holder.item_star
						.setBackgroundResource(R.drawable.sleep_report_detail_onestar);
				holder.item_score.setTextColor(Color.RED);
			}
			// Set again on every bind so the listener holds this row's position and holder, not
			// those of a row the view showed before.
			view.setOnClickListener(new View.OnClickListener() {
				// 点击条目时切换CheckBox，并将其状态记录进getIsSelected()中
				@Override
				public void onClick(View v) {
					/*
					 * 获取CheckBox选中状态，如果为选中：则改变为非选中；如果为非选中：则改变为选中
					 */
					holder.item_check.toggle();
					// Reads the state after toggle, so the map and the ± change to checkNum follow
					// the new checked state.
					getIsSelected().put(position, holder.item_check.isChecked());// 将CheckBox的选中状况记录下来
					// 调整计数器
					if (holder.item_check.isChecked()) {
						checkNum++;
					} else {
						checkNum--;
					}
					// 用TextView显示
					tvNum.setText("已选中" + checkNum + "项");
				}
			});
			return view;
		}

	}

}
