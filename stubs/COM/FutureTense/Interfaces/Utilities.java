/*
 * Stand-in for the content server's utilities: a new unique id.
 */
package COM.FutureTense.Interfaces;

import java.util.UUID;

public class Utilities {

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}
}
