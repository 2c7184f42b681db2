/*
 * Empty abstract base shared by the Gregorian and Lunar date holders.
 */
package com.dordelia.idream.bean;

public abstract class Calendars {

}
