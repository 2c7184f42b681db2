/*
 * Integer constants 0 to 3 for four player states, from uninit to pause.
 */
package com.dordelia.idream.audio;

public interface PlayState {
        int MPS_UNINIT = 0;
        int MPS_PREPARE = 1;
        int MPS_PLAYING = 2;
        int MPS_PAUSE = 3;
    }
