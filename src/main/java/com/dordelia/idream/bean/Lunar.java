/*
 * A date in public fields: year, month, day, plus an isLeap flag.
 */
package com.dordelia.idream.bean;

public class Lunar extends Calendars {

	public int year;
	public int month;
	public int day;
	public boolean isLeap;
}
