/*
 * Stand-in for the content server's key-value store: the names and values of one properties
 * file, read when the store is handed out.
 */
package COM.FutureTense.Properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class KeyValueStore {

	private final Properties values = new Properties();

	KeyValueStore(String file) {
		try (InputStream in = new FileInputStream(file)) {
			values.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean containsKey(String name) {
		return values.containsKey(name);
	}

	public Object getValue(String name) {
		return values.getProperty(name);
	}
}
