/*
 * Lists the saved favorite songs, deletes the ones the user checks and reports the deleted songs
 * back to the caller. onCreate calls findView before bindListener and initData because both use
 * the views it looks up. initData loads the favorites from FavoriteInfoDao into a CommomAdapter
 * whose rows keep two pieces of shared state in step. One is the adapter's position-keyed selected
 * map, which drives the check boxes; the other is list_selected, which holds the songs to delete.
 * Deleting is confirmed through a dialog, and delete removes the rows off the main thread.
 */
package com.dordelia.idream.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelia.idream.R;
import com.dordelia.idream.music.db.FavoriteInfoDao;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.ui.adapter.CommomAdapter;
import com.dordelia.idream.ui.holder.CommomViewHolder;
import com.dordelia.idream.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Explain 删除歌曲列表详细
 */
public class DeleteCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_selectall;
	private TextView tv_cancel;
	private RelativeLayout rl_delete;
	private ListView lv_delete;
	private TextView list_empty_text;
	private CommomAdapter<MusicInfo> adapter;

	private List<MusicInfo> list_music = new ArrayList<MusicInfo>();
	/**
	 * Holds the songs the user has checked. The row click handler and selectAll keep it in step
	 * with the adapter's selected map, and delete reads it once the dialog is confirmed.
	 */
	private ArrayList<MusicInfo> list_selected = new ArrayList<MusicInfo>();

	private FavoriteInfoDao mFavoriteDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_collection);
		mFavoriteDao = new FavoriteInfoDao(this);
		findView();
		bindListener();
		initData();
	}

	private void findView() {

		tv_selectall = (TextView) findViewById(R.id.sleep_report_select_all);
		tv_cancel = (TextView) findViewById(R.id.ib_title_bar_btn_cancel);
		lv_delete = (ListView) findViewById(R.id.lv_deletecollection);
		list_empty_text = (TextView) findViewById(R.id.list_empty_text);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_deletcollection);

	}

	private void bindListener() {
		rl_delete.setOnClickListener(this);
		tv_selectall.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	private void initData() {

		list_music = mFavoriteDao.getMusicInfo();

		// An empty favorites list shows the hint text, and the adapter is still built over the
		// empty list.
		if (list_music.size() == 0) {
			list_empty_text.setVisibility(View.VISIBLE);
			list_empty_text.setText("列表为空,请先添加");
		}
		adapter = new CommomAdapter<MusicInfo>(this, list_music,
				R.layout.list_item_add_list_detail) {

			@Override
			public void convert(CommomViewHolder mHolder,
					final MusicInfo item, final int position) {

				mHolder.setText(R.id.list_item_add_music_list_name,
						item.getName());
				mHolder.setText(R.id.list_item_add_music_list_singer,
						item.getAuthor());

				final CheckBox checkBox = (CheckBox) mHolder.getConvertView()
						.findViewById(R.id.list_item_add_check);

				// Rows are recycled, so the check box is reset from the selected map on every bind
				// rather than keeping the reused view's state.
				if (adapter.getSelectedMap().get(position)) {
					checkBox.setChecked(true);

				} else {
					checkBox.setChecked(false);

				}

				mHolder.getConvertView().findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Clicking the row flips this position's map entry and adds the song to
						// list_selected or removes it, matching by the song's equals.
						if (adapter.getSelectedMap().get(position)) {
							checkBox.setChecked(false);
							adapter.getSelectedMap().put(position, false);
							list_selected.remove(item);
						} else {
							checkBox.setChecked(true);
							adapter.getSelectedMap().put(position, true);
							list_selected.add(item);
						}

					}
				});

			}
		};

		lv_delete.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_report_select_all:

			selectAll();

			break;
		case R.id.ib_title_bar_btn_cancel:

			// Cancel finishes without setting a result.
			finish();

			break;

		case R.id.rl_deletcollection:
			
			// With nothing checked this only shows a toast. The dialog appears only when at least
			// one song is selected.
			if(list_selected.size()<=0){
				Toast.makeText(this, "请选择要删除的音乐",Toast.LENGTH_SHORT).show();
			}else {
				alertDialog();
				
			}

			break;

		default:
			break;
		}

	}

	private void selectAll() {
		// Clearing first keeps list_selected free of duplicates when some rows were already
		// checked.
		list_selected.clear();
		list_selected.addAll(list_music);
		adapter.selectAll();

	}

	private void alertDialog() {
		new AlertDialog.Builder(this).setTitle("删除！").setMessage("您确定要删除？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delete();

					}
				}).setNegativeButton("取消", null).show();
	}
	
	private void delete() {

		// The database deletes run in doInBackground. onPostExecute then runs on the main thread,
		// where it sets the result and finishes.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < list_selected.size(); i++) {

					mFavoriteDao.deleteById(list_selected.get(i).getId());

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {

				super.onPostExecute(aVoid);
				Intent intent = new Intent();
				
				// The deleted songs go back under Constants.TAG_DATA, with
				// CODE_REQUEST_DELETECOLLETION as the result code.
				intent.putParcelableArrayListExtra(Constants.TAG_DATA, list_selected);
				setResult(Constants.CODE_REQUEST_DELETECOLLETION, intent);
				finish();
				
			};

		}.execute();
	}

}
