/*
 * Inherits the base colours and adds two extra getters, colorL and colorDeferred.
 */
package com.dordelia.idream.data;

public class DPCNTheme extends DPBaseTheme {

	public int colorL() {
		return 0xee888888;
	}

	public int colorDeferred() {
		return 0x50b48172;
	}
}
