/*
 * Minimal contract for an object that can report the URL it targets.
 */
package com.dordelia.idream.network;

public interface RequestEntity {

    String getUrl();
}
