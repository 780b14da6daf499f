/*
 * Stand-in for the content server's key-value store provider: the store is the properties file
 * that the system property keyvaluestore.file names, and it is not ready while none is named.
 */
package COM.FutureTense.Properties;

public class KeyValueStoreProvider {

	public static final String FILE_SETTING = "keyvaluestore.file";

	public static boolean isStoreReady() {
		return System.getProperty(FILE_SETTING) != null;
	}

	public static KeyValueStore getStore() {
		return new KeyValueStore(System.getProperty(FILE_SETTING));
	}
}
