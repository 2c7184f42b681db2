/*
 * Estimates the loudness of 16-bit PCM audio as 10·log10(1 + mean absolute sample), taking either
 * a short array or raw bytes.
 */
package com.dordelia.idream.utils;

public class AudioUtil {
    // calculate the average amplitude and volume
    public static double calculateVolume(short[] buffer) {
        double volume = 0;
        double sum = 0;
        for (int i = 0; i < buffer.length; i++) {
            sum += Math.abs(buffer[i]);

        }
        double amplitude = sum / buffer.length;
        // Adding 1 keeps silence at 0 rather than negative infinity; a mean amplitude of 99 gives
        // 20.
        volume = 10 * Math.log10(1 + amplitude);
        return  volume;
    }

    public static double calculateVolume(byte[] buffer) {
        double volume = 0;
        double sum = 0;
        // Reads little-endian sample pairs, so the byte array needs an even length; bytes
        // 0xFF,0xFF give 65535, folded to magnitude 1.
        for(int i=0;i<buffer.length;i+=2){
            int first = buffer[i]&0xff;
            int second = (buffer[i+1])&0xff;
            int total  = first+ (second<<8);
            if(total>=32768){
                total = 65536-total;
            }
            sum += Math.abs(total);
        }
        double amplitude = sum / (buffer.length / 2);
        volume = 10 * Math.log10(1 + amplitude);
        return   volume;
    }
}
