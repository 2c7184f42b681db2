/*
 * Empty interface with no members, so implementing it adds nothing.
 */
package com.dordelia.idream.bean;

public interface IBO {

	 
}
