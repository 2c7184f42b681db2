/*
 * Picks local songs, stores them as favorites and returns the selection to the activity that
 * started it. onCreate builds the DAOs, asks MediaScanner to scan the external Music folder for
 * audio/mpeg files, then lets initView fill a ScannedMusicListAdapter from MusicUtils' local
 * query. The select-all, cancel and add controls all go through the shared onClick. Add opens a
 * confirmation dialog whose positive button calls addSelectedSongs and then finishes.
 * addSelectedSongs sets the activity result, so it must run before finish() for the caller to
 * receive it.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.music.db.FavoriteInfoDao;
import com.dordelia.idream.music.db.MusicInfoDao;
import com.dordelia.idream.music.interfaces.IConstants;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.music.utils.MusicUtils;
import com.dordelia.idream.ui.adapter.ScannedMusicListAdapter;
import com.dordelia.idream.utils.Log;
import com.dordelia.idream.utils.MediaScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * @Explain 添加歌曲到列表
 */
public class AddToMusicListActivity extends Activity implements View.OnClickListener,
		IConstants {
	private static final String TAG = AddToMusicListActivity.class
			.getSimpleName();
	private ScannedMusicListAdapter adapter;
	private List<MusicInfo> list_music = new ArrayList<MusicInfo>();
	private MusicInfoDao musicInfoDao;
	private FavoriteInfoDao mFavoriteDao;
	private boolean DEBUG = true;
	private MediaScanner mediaScanner;
	private TextView selected_all;
	private TextView btn_cancel;
	private ListView add_music_list;
	private RelativeLayout add_btn;
	private TextView selected_num;
	private TextView list_empty_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_add_local_music_to_playlist);
		musicInfoDao = new MusicInfoDao(this);
		mFavoriteDao = new FavoriteInfoDao(this);
		mediaScanner = new MediaScanner(this);
		mediaScanner.scanFile(
				Environment.getExternalStorageDirectory().getPath() + "/Music",
				"audio/mpeg");
		initView();

	}

	public void initView() {

		selected_num = (TextView) findViewById(R.id.sleep_report_on_selected_sub);
		selected_all = (TextView) findViewById(R.id.sleep_report_select_all);
		btn_cancel = (TextView) findViewById(R.id.ib_title_bar_btn_cancel);

		add_music_list = (ListView) findViewById(R.id.hypnotic_add_music_list);
		list_empty_text = (TextView) findViewById(R.id.list_empty_text);
		add_btn = (RelativeLayout) findViewById(R.id.hypnotic_add_btn);

		selected_all.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		add_btn.setOnClickListener(this);

		list_music = MusicUtils.queryMusic(this, MusicUtils.FROM_LOCAL);
		adapter = new ScannedMusicListAdapter(this);
		adapter.setData(list_music);
		add_music_list.setEmptyView(list_empty_text);
		add_music_list.setAdapter(adapter);

		// With no local songs the add button is hidden and the list shows its empty view, so the
		// add dialog cannot be opened.
		if (list_music.size() <= 0) {
			add_btn.setVisibility(View.GONE);
		}
	}

	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void addSelectedSongs() {

		final Intent intent = new Intent();
		Bundle bundle = new Bundle();
		final ArrayList<MusicInfo> selectedsongs = adapter.getSelected();
		if (selectedsongs.size() > 0) {
			bundle.putParcelableArrayList("selected-songs", selectedsongs);
			intent.putExtras(bundle);
			// Before saving, each chosen song is flagged as local (fromNet 0), favorite (1) and
			// download status 0.
			for (int i = 0; i < selectedsongs.size(); i++) {
				MusicInfo info = selectedsongs.get(i);
				info.setFromNet(0);
				info.setFavorite(1);
				info.downloadStatue = 0;

				// This is an upsert by id: a favorite row that already has this id is updated in
				// place, otherwise a new row is saved.
				if (mFavoriteDao.selectMusicById(info.getId())) {
					mFavoriteDao.updateById(info.getId(), info);
				} else {
					mFavoriteDao.saveMusicInfo(info);
				}
				if (DEBUG)
					Log.d(TAG, "songDao add " + selectedsongs.get(i).getId());
			}
			// The caller receives the songs under the key selected-songs. With nothing selected it
			// gets RESULT_CANCELED and no extras.
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	public void selectAll() {
		// selectAll and unSelectAll change the adapter's selection state, then refresh the list so
		// the check marks redraw.
		adapter.selectAll();
		dataChanged();
	}

	public void unSelectAll() {
		adapter.unSelectAll();
		dataChanged();
	}

	public void AddDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("添加！")
				.setMessage("您确定要添加？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								addSelectedSongs();
								AddToMusicListActivity.this.finish();
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_report_select_all:
			selectAll();
			break;
		case R.id.hypnotic_add_btn:

			AddDialog(this);

			break;
		case R.id.ib_title_bar_btn_cancel:
			// Cancel clears the selection and finishes with RESULT_CANCELED, so nothing is saved.
			unSelectAll();
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

}
