/*
 * A date held in public int fields year, month and day, unchecked.
 */
package com.dordelia.idream.bean;

public class Gregorian extends Calendars {

	public int year;
	public int month;
	public int day;

}
