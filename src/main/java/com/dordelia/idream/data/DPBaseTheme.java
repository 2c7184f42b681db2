/*
 * Concrete theme that returns a fixed colour int for each DPTheme getter. colorToday, colorF,
 * colorWeekend and colorHoliday return the same value, so changing one leaves the other three as
 * they are.
 */
package com.dordelia.idream.data;

public class DPBaseTheme extends DPTheme {
	@Override
	public int colorBG() {
		return 0x255c7b;
	}

	@Override
	public int colorBGCircle() {
		return 0x44000000;
	}

	@Override
	public int colorTitleBG() {
		return 0x3214c;
	}

	@Override
	public int colorTitle() {
		return 0xeeffffff;
	}

	@Override
	public int colorToday() {
		return 0xf8f7f7;
	}

	@Override
	public int colorG() {
		return 0xee333333;
	}

	@Override
	public int colorF() {
		return 0xf8f7f7;
	}

	@Override
	public int colorWeekend() {
		return 0xf8f7f7;
	}

	@Override
	public int colorHoliday() {
		return 0xf8f7f7;
	}
}
