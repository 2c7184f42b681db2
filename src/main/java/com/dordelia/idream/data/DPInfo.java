/*
 * Display flags and two strings, strG and strF, for one day. All fields are public and mutable,
 * and start as false and null.
 */
package com.dordelia.idream.data;

public class DPInfo {

	public boolean isToday;
	public boolean isDecorBG;
	public boolean isDecorT;
	public boolean isDecorTL;
	public boolean isDecorTR;
	public boolean isDecorL;
	public boolean isDecorR;
	public boolean isHoliday;
	public boolean isWeekend;
	public boolean isSolarTerms;
	public boolean isFestival;
	public boolean isDeferred;

	public String strG;
	public String strF;
}
