/*
 * Wraps a short sample buffer with a play position and with its length, which is read once at
 * construction.
 */
package com.dordelia.idream.bean;

public class SleepData{

    public int length;
    public int playPos;
    public short[] buffer;

    public SleepData(short[] m_buffer,int play_pos){

        this.length = m_buffer.length;
        this.buffer = m_buffer;
        this.playPos = play_pos;

    }

    /**
     * playPos stays at 0 here. A null buffer throws NullPointerException in both constructors.
     */
    public SleepData(short[] m_buffer){

        this.length = m_buffer.length;
        this.buffer = m_buffer;

    }

}
