/*
 * Stand-in for the content server's statement parameters: the values bound to a prepared
 * statement's placeholders, numbered from 0.
 */
package com.fatwire.cs.core.db;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class StatementParam {

	private final List<Object> values = new ArrayList<>();

	StatementParam() {
	}

	public void setString(int i, String value) {
		set(i, value);
	}

	public void setTimeStamp(int i, Timestamp value) {
		set(i, value);
	}

	private void set(int i, Object value) {
		while (values.size() <= i) {
			values.add(null);
		}
		values.set(i, value);
	}

	public List<Object> getValues() {
		return values;
	}
}
