/*
 * Mutable entry for one song in a pick-to-add list: name, singer and a checked flag that the list
 * toggles. Values come from the two-argument constructor or the setters.
 */
package com.dordelia.idream.bean;

public class AddMusicInfo {

	private String name; // 音乐名
	private String singer; // 歌手
	private boolean isChecked; // 添加歌曲列表，当前音乐是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
	
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public AddMusicInfo(String name, String singer) {
		super();
		this.name = name;
		this.singer = singer;
	}

	public AddMusicInfo() {
		super();
		this.name = name;
		this.singer = singer;

	}

	@Override
	public String toString() {
		return "SleepReportInfo [name=" + name + ", singer=" + singer + "]";
	}

	/**
	 * This delegates to Object, so equality is identity: two entries with the same name and singer
	 * still compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

}
