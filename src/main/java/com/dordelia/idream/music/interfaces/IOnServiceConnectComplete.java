/*
 * Single-method callback that is handed an IMediaService proxy object.
 */
package com.dordelia.idream.music.interfaces;

import com.dordelia.idream.IMediaService;

public interface IOnServiceConnectComplete {
	public void onServiceConnectComplete(IMediaService proxy);
}
