/*
 * Plain holder for an audio format: frequency, channel and sample bits.
 */
package com.dordelia.idream.audio;

public class AudioParam {
    int mFrequency;
    int mChannel;
    int mSampBit;
}
