/*
 * Stand-in for the content server's value list: named values, such as a catalog manager
 * command and its arguments. Null values are kept.
 */
package COM.FutureTense.Interfaces;

import java.util.LinkedHashMap;

public class FTValList extends LinkedHashMap<String, Object> {

	public void setValString(String name, String value) {
		put(name, value);
	}

	/**
	 * The type (4 for long, 5 for double) tells the host how to store the value; the value is
	 * kept as given.
	 */
	public void setVal(String name, int type, Object value) {
		put(name, value);
	}
}
