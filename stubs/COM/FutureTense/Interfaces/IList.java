/*
 * Stand-in for the content server's result list: the rows of a query, read one current row at a
 * time. Rows are numbered from 1, column names match in any case, and a timestamp reads as JDBC
 * escape text.
 */
package COM.FutureTense.Interfaces;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IList {

	private final Set<String> columns = new HashSet<>();
	private final List<Map<String, String>> rows = new ArrayList<>();
	private int row = 1;

	IList(ResultSet resultSet) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			columns.add(metaData.getColumnLabel(i).toUpperCase());
		}
		while (resultSet.next()) {
			Map<String, String> values = new HashMap<>();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				Object value = resultSet.getObject(i);
				values.put(metaData.getColumnLabel(i).toUpperCase(),
						value instanceof Timestamp ? value.toString() : resultSet.getString(i));
			}
			rows.add(values);
		}
	}

	public boolean hasData() {
		return !rows.isEmpty();
	}

	public int numRows() {
		return rows.size();
	}

	public boolean moveTo(int row) {
		if (row < 1 || row > rows.size()) {
			return false;
		}
		this.row = row;
		return true;
	}

	/**
	 * Action 3, the only one known here, moves to the given row.
	 */
	public boolean moveToRow(int action, int row) {
		if (action != 3) {
			throw new IllegalArgumentException("Unknown action " + action);
		}
		return moveTo(row);
	}

	public String getValue(String column) throws NoSuchFieldException {
		if (!columns.contains(column.toUpperCase())) {
			throw new NoSuchFieldException(column);
		}
		return rows.get(row - 1).get(column.toUpperCase());
	}
}
