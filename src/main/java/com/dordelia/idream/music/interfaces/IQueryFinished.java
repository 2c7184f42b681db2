/*
 * Single-method callback that receives a list of MusicInfo results.
 */
package com.dordelia.idream.music.interfaces;

import com.dordelia.idream.music.model.MusicInfo;

import java.util.List;

public interface IQueryFinished {
	void onFinished(List<MusicInfo> musicList);
}
