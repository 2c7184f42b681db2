/*
 * Returns null for any context, so parseWebSongList builds no song list.
 */
package com.dordelia.idream.utils;

import android.content.Context;

import com.dordelia.idream.music.model.MusicInfo;

import java.util.List;

public class XmlUtil {

	public static List<MusicInfo> parseWebSongList(Context mContext) {
		return null;
	}
}
