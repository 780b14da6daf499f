/*
 * Stand-in for the content server's database utilities: dates as JDBC escape text
 * (yyyy-mm-dd hh:mm:ss.fffffffff) and back.
 */
package com.fatwire.cs.core.db;

import java.sql.Timestamp;
import java.util.Date;

public class Util {

	public static String formatJdbcDate(Date date) {
		return new Timestamp(date.getTime()).toString();
	}

	public static Date parseJdbcDate(String text) {
		return Timestamp.valueOf(text);
	}
}
