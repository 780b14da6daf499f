/*
 * Stand-in for the content server's table base class: SQL on the table through its ICS, and the
 * catalog manager commands that create, drop and change tables and rows. A table that is made is
 * registered in SystemInfo and one that is dropped unregistered; a new row without an id gets a
 * unique one, left in the ICS variable newid.
 */
package com.openmarket.xcelerate.util;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.fatwire.cs.core.db.PreparedStmt;
import com.fatwire.cs.core.db.StatementParam;
import com.openmarket.basic.interfaces.AssetException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class BaseTable {

	private static final String ID = "id";
	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	private final ICS ics;
	private final String tableName;

	public BaseTable(ICS ics, String tableName) {
		this.ics = ics;
		this.tableName = tableName;
	}

	public ICS getICS() {
		return ics;
	}

	public String getTableName() {
		return tableName;
	}

	public String getIndexName() {
		return tableName + "_idx";
	}

	public void executeSQL(String sql) throws AssetException {
		run(sql, Collections.emptyList());
	}

	public IList querySQL(PreparedStmt stmt, StatementParam param, boolean cache) {
		return ics.SQL(stmt, param, cache);
	}

	public void callCatalogManager(FTValList list) throws AssetException {
		String table = (String) list.get("tablename");
		String command = (String) list.get("ftcmd");
		if ("createtable".equals(command)) {
			List<String> columns = new ArrayList<>();
			for (int i = 0; list.containsKey("colname" + i); i++) {
				columns.add(list.get("colname" + i) + " " + list.get("colvalue" + i));
			}
			run("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")", Collections.emptyList());
			run("INSERT INTO SystemInfo (tblname) VALUES (?)", Collections.singletonList(table));
		} else if ("deletetable".equals(command)) {
			run("DROP TABLE " + table, Collections.emptyList());
			run("DELETE FROM SystemInfo WHERE tblname = ?", Collections.singletonList(table));
		} else if ("addrow".equals(command)) {
			Map<String, Object> values = columnValues(table, list);
			Object id = values.computeIfAbsent(ID, name -> lastId.incrementAndGet());
			run("INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
					+ values.keySet().stream().map(name -> "?").collect(Collectors.joining(", ")) + ")", values.values());
			ics.SetVar("newid", String.valueOf(id));
		} else if ("updaterow".equals(command)) {
			Map<String, Object> values = columnValues(table, list);
			Object id = values.remove(ID);
			values.put(ID, id);
			run("UPDATE " + table + " SET " + values.keySet().stream().filter(name -> !ID.equals(name))
					.map(name -> name + " = ?").collect(Collectors.joining(", ")) + " WHERE " + ID + " = ?", values.values());
		} else if ("deleterow".equals(command)) {
			Map<String, Object> values = columnValues(table, list);
			run("DELETE FROM " + table + " WHERE " + values.keySet().stream().map(name -> name + " = ?")
					.collect(Collectors.joining(" AND ")), values.values());
		} else {
			throw new AssetException("Unknown catalog manager command " + command, null);
		}
	}

	/**
	 * The listed values whose names are columns of the table, in the list's order.
	 */
	private Map<String, Object> columnValues(String table, FTValList list) throws AssetException {
		PreparedStmt stmt = new PreparedStmt("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ?",
				Collections.singletonList("INFORMATION_SCHEMA.COLUMNS"));
		StatementParam param = stmt.newParam();
		param.setString(0, table.toUpperCase());
		IList rows = ics.SQL(stmt, param, false);
		Set<String> columns = new HashSet<>();
		try {
			for (int i = 1; rows.moveTo(i); i++) {
				columns.add(rows.getValue("COLUMN_NAME"));
			}
		} catch (NoSuchFieldException e) {
			throw new AssetException(e.getMessage(), e);
		}
		Map<String, Object> values = new LinkedHashMap<>();
		list.forEach((name, value) -> {
			if (columns.contains(name.toUpperCase())) {
				values.put(name, value);
			}
		});
		return values;
	}

	private void run(String sql, Collection<?> values) throws AssetException {
		PreparedStmt stmt = new PreparedStmt(sql, Collections.singletonList(tableName));
		StatementParam param = stmt.newParam();
		int i = 0;
		for (Object value : values) {
			param.setString(i++, value == null ? null : value.toString());
		}
		try {
			ics.SQL(stmt, param, false);
		} catch (RuntimeException e) {
			throw new AssetException(e.getMessage(), e);
		}
	}
}
