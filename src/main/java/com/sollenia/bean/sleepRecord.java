/*
 * Holds one sleep session as a plain mutable bean: a begin date and begin and end times as
 * strings, deep, light and wake durations, two totals, a score, raw pillow and phone data as byte
 * arrays, and report settings. DaoSession registers this class with sleepRecordDao, so that DAO
 * works with instances of it. Every field is a boxed type or an array, so null means a value that
 * was never set. Nothing here checks the fields or derives one field from another.
 */
package com.sollenia.bean;

/**
 * Entity mapped to table "sleepRecord".
 */
public class sleepRecord {

    /**
     * Row id. The one-argument constructor sets only this field and leaves every other field null.
     */
    private Long id;
    private String beginDate;
    private String beginTime;
    private String endTime;
    private Integer deepSleepDuration;
    private Integer lightSleepDuration;
    private Integer wakeDuration;
    private Integer totalSleepDuration;
    private Integer totalDuration;
    /**
     * Flags whether the record holds pillow data. It is read and written through getIsPillowData
     * and setIsPillowData, which keep the is prefix in both names.
     */
    private Boolean isPillowData;
    /**
     * Both raw byte arrays are held by reference: the constructor, setters and getters pass the
     * same array object along. A change made to an array after set or get is therefore seen
     * through this record too.
     */
    private byte[] pillowRawData;
    private byte[] phoneRawData;
    private Integer score;
    private Boolean reportVisible;
    private String reportDate;

    /**
     * The no-argument constructor leaves every field null; callers fill the record through the
     * setters.
     */
    public sleepRecord() {
    }

    public sleepRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order above. Several neighbouring parameters share a type (three
     * Strings, then five Integers), so swapping two of them still compiles but stores the values
     * in the wrong fields.
     */
    public sleepRecord(Long id, String beginDate, String beginTime, String endTime, Integer deepSleepDuration, Integer lightSleepDuration, Integer wakeDuration, Integer totalSleepDuration, Integer totalDuration, Boolean isPillowData, byte[] pillowRawData, byte[] phoneRawData, Integer score, Boolean reportVisible, String reportDate) {
        this.id = id;
        this.beginDate = beginDate;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.deepSleepDuration = deepSleepDuration;
        this.lightSleepDuration = lightSleepDuration;
        this.wakeDuration = wakeDuration;
        this.totalSleepDuration = totalSleepDuration;
        this.totalDuration = totalDuration;
        this.isPillowData = isPillowData;
        this.pillowRawData = pillowRawData;
        this.phoneRawData = phoneRawData;
        this.score = score;
        this.reportVisible = reportVisible;
        this.reportDate = reportDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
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

    public Integer getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(Integer deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public Integer getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(Integer lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public Integer getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(Integer wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public Integer getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(Integer totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Boolean getIsPillowData() {
        return isPillowData;
    }

    public void setIsPillowData(Boolean isPillowData) {
        this.isPillowData = isPillowData;
    }

    public byte[] getPillowRawData() {
        return pillowRawData;
    }

    public void setPillowRawData(byte[] pillowRawData) {
        this.pillowRawData = pillowRawData;
    }

    public byte[] getPhoneRawData() {
        return phoneRawData;
    }

    public void setPhoneRawData(byte[] phoneRawData) {
        this.phoneRawData = phoneRawData;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Boolean getReportVisible() {
        return reportVisible;
    }

    public void setReportVisible(Boolean reportVisible) {
        this.reportVisible = reportVisible;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

}
