/*
 * Callback interface with one no-argument method for a playback-complete notice.
 */
package com.dordelia.idream.audio;

public interface IPlayComplete {

    void onPlayComplete();
}
