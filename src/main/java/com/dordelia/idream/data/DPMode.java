/*
 * Three selection modes: single, multiple, or none.
 */
package com.dordelia.idream.data;

public enum DPMode {

	SINGLE, MULTIPLE, NONE
}
