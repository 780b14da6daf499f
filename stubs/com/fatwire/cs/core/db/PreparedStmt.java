/*
 * Stand-in for the content server's prepared statement: SQL text with ? placeholders and the
 * tables it reads or writes.
 */
package com.fatwire.cs.core.db;

import java.util.List;

public class PreparedStmt {

	private final String sql;

	public PreparedStmt(String sql, List<String> tables) {
		this.sql = sql;
	}

	/**
	 * Names the column that placeholder i stands for; the host takes the column's type from it,
	 * while here the database converts the bound value itself.
	 */
	public void setElement(int i, String table, String column) {
	}

	public StatementParam newParam() {
		return new StatementParam();
	}

	public String getSql() {
		return sql;
	}
}
