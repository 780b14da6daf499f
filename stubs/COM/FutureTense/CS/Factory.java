/*
 * Stand-in for the content server's ICS factory: each new ICS reads the settings in
 * host.properties and works on the database they name, whose SystemInfo table is made here.
 */
package COM.FutureTense.CS;

import COM.FutureTense.Interfaces.ICS;

import com.fatwire.cs.core.db.PreparedStmt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

public class Factory {

	private static final Properties settings = new Properties();

	static {
		try (InputStream in = Factory.class.getResourceAsStream("/host.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static ICS newCS() {
		ICS ics = new ICS(settings);
		PreparedStmt stmt = new PreparedStmt("CREATE TABLE IF NOT EXISTS SystemInfo (tblname VARCHAR(255) PRIMARY KEY)",
				Collections.singletonList("SystemInfo"));
		ics.SQL(stmt, stmt.newParam(), false);
		return ics;
	}
}
