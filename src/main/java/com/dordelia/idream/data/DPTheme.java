/*
 * An abstract set of nine colour getters, each returning an int. Subclasses supply the fixed
 * values.
 */
package com.dordelia.idream.data;

public abstract class DPTheme {

	public abstract int colorBG();

	public abstract int colorBGCircle();

	public abstract int colorTitleBG();

	public abstract int colorTitle();

	public abstract int colorToday();

	public abstract int colorG();

	public abstract int colorF();

	public abstract int colorWeekend();

	public abstract int colorHoliday();
}
