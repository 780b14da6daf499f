/*
 * Stand-in for the content server's request context: request and session variables, the
 * server's properties, and SQL run on the database that the jdbc.url property names.
 */
package COM.FutureTense.Interfaces;

import com.fatwire.cs.core.db.PreparedStmt;
import com.fatwire.cs.core.db.StatementParam;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ICS {

	private final Properties properties;
	private final Map<String, String> vars = new HashMap<>();
	private final Map<String, String> ssVars = new HashMap<>();

	public ICS(Properties properties) {
		this.properties = properties;
	}

	public String GetVar(String name) {
		return vars.get(name);
	}

	public void SetVar(String name, String value) {
		vars.put(name, value);
	}

	public Enumeration<String> GetVars() {
		return Collections.enumeration(new ArrayList<>(vars.keySet()));
	}

	public String GetSSVar(String name) {
		return ssVars.get(name);
	}

	public void SetSSVar(String name, String value) {
		ssVars.put(name, value);
	}

	public Enumeration<String> GetSSVars() {
		return Collections.enumeration(new ArrayList<>(ssVars.keySet()));
	}

	public String GetProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Runs the statement with its parameters bound in order. A query gives its rows, any other
	 * statement null; a database error is thrown as IllegalStateException.
	 */
	public IList SQL(PreparedStmt stmt, StatementParam param, boolean cache) {
		try (Connection connection = DriverManager.getConnection(properties.getProperty("jdbc.url"));
				PreparedStatement statement = connection.prepareStatement(stmt.getSql())) {
			List<Object> values = param.getValues();
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			return statement.execute() ? new IList(statement.getResultSet()) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
