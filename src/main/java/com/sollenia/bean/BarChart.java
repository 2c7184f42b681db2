/*
 * Plain value object pairing a Float value with an Integer color. Both are boxed, so either can be
 * null, and the no-argument constructor leaves both null.
 */
package com.sollenia.bean;

/**
 * Entity mapped to table "BarChart".
 */
public class BarChart {

    private Float value;
    private Integer color;

    public BarChart() {
    }

    public BarChart(Float value, Integer color) {
        this.value = value;
        this.color = color;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

}
