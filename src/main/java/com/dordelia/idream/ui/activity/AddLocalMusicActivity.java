/*
 * Lets the user pick local songs and copies them into a rings folder on external storage for use
 * as an alarm sound. initView queries local music through MusicUtils and hands the list to a
 * ScannedMusicListAdapter that tracks the checked rows. On the complete button it reads the
 * adapter's selection and copies each chosen file in turn.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.idream.R;
import com.dordelia.idream.music.model.MusicInfo;
import com.dordelia.idream.music.utils.MusicUtils;
import com.dordelia.idream.ui.adapter.ScannedMusicListAdapter;
import com.dordelia.idream.utils.CacheUtils;
import com.dordelia.idream.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Explain 本地歌曲加入闹钟
 */
public class AddLocalMusicActivity extends Activity{
	private static final String TAG = AddLocalMusicActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	public Context context;
	
	private List<MusicInfo> list_music = new ArrayList<MusicInfo>();
	private ScannedMusicListAdapter adapter;
	ListView list_ring;
	private TextView list_empty_text;
	private ArrayList<MusicInfo> selected = new ArrayList<MusicInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_content_add_local_music);
		initView();
	}
	

	public void initView() {
		TextView sleep_add_local_music_complete = (TextView) findViewById(R.id.sleep_add_local_music_complete);
		ImageButton sleep_add_local_music_back = (ImageButton) findViewById(R.id.sleep_add_local_music_back);
		list_ring = (ListView) findViewById(R.id.list_loaclring);
		
		list_music = MusicUtils.queryMusic(this, MusicUtils.FROM_LOCAL);
		adapter = new ScannedMusicListAdapter(this);
		adapter.setData(list_music);
		list_ring.setAdapter(adapter);
		
		sleep_add_local_music_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sleep_add_local_music_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the loop does not run and the screen stays open.
				selected = adapter.getSelected();
				
				for (int i = 0; i < selected.size(); i++) {
				
					MusicInfo music = selected.get(i);
					
					String frompath = music.getPath();
					// Each copy goes to the external storage root plus /rings/<song name>.mp3, so
					// the .mp3 suffix is added whatever the source file's format. createDirs runs
					// before the copy so that the folder exists.
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rings/";
					FileUtils.createDirs(path);
					String name = music.getName();
					String newfilepath = path + name + ".mp3";
					boolean copystatues = FileUtils.copy(frompath, newfilepath, false);
					// finish() does not stop the loop, so later songs are still copied. Each
					// successful copy overwrites the cached alarmname, which ends up holding the
					// last song copied. A failed copy is skipped without any message.
					if (copystatues) {
						CacheUtils.putString(context, "alarmname", name);
						finish();
					}
					
				}
				
			}
		});
		
	}
	
	

}
