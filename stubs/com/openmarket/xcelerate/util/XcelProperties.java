/*
 * Stand-in for the content server's property reader: the ICS properties.
 */
package com.openmarket.xcelerate.util;

import COM.FutureTense.Interfaces.ICS;

import com.openmarket.basic.interfaces.AssetException;

public class XcelProperties {

	public static String getProperty(ICS ics, String name) {
		return ics.GetProperty(name);
	}

	public static String getRequiredProperty(ICS ics, String name) throws AssetException {
		String value = ics.GetProperty(name);
		if (value == null) {
			throw new AssetException("Missing required property " + name, null);
		}
		return value;
	}
}
