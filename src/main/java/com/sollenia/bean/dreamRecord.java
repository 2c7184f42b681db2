/*
 * Plain holder for one record: a sleepID, begin and end times as strings, and a boxed Long
 * duration. Nothing here checks that the times parse or that duration matches the gap between
 * them, and this code sets no unit for duration. The no-argument constructor leaves every field
 * null.
 */
package com.sollenia.bean;

/**
 * Entity mapped to table "dreamRecord".
 */
public class dreamRecord {

    private String sleepID;
    private String beginTime;
    private String endTime;
    private Long duration;

    public dreamRecord() {
    }

    public dreamRecord(String sleepID, String beginTime, String endTime, Long duration) {
        this.sleepID = sleepID;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    public String getSleepID() {
        return sleepID;
    }

    public void setSleepID(String sleepID) {
        this.sleepID = sleepID;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

}
