/*
 * Immutable recording entry: a time string, an integer duration and a file name. The constructor
 * fixes all three, and there are no setters.
 */
package com.dordelia.idream.bean;

/*
 * 备忘录的录音
 */
public class RecordSounds {

	private String time;
	private int duration;
	private String filename;
	
	public RecordSounds(String time, int duration, String filename) {
		this.time = time;
		this.duration = duration;
		this.filename = filename;
	}

	public String getTime() {
		return time;
	}

	public int getDuration() {
		return duration;
	}
	
	public String getFilename() {
		return filename;
	}
	
	
}
