/*
 * Holds one date string. Nothing here checks its format, and the no-argument constructor leaves it
 * null.
 */
package com.sollenia.bean;

/**
 * Entity mapped to table "MonthBG".
 */
public class MonthBG {

    private String date;

    public MonthBG() {
    }

    public MonthBG(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
