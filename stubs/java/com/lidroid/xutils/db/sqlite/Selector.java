// Small working replacement for xUtils 2's Selector (the library is not served): which bean class DbUtils.findAll reads, and the condition on its rows.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Selector {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");

	private final Class<?> entityType;
	private String where;
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Keeps the rows whose column compares to value by op (one of = != <> < <= > >=). */
	public Selector where(String column, String op, Object value) {
		if (!OPERATORS.contains(op)) {
			throw new IllegalArgumentException("unsupported operator " + op);
		}
		where = "\"" + column.replace("\"", "\"\"") + "\" " + op + " ?";
		args.clear();
		args.add(String.valueOf(value));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SQL condition with ? placeholders, or null for all rows. */
	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[args.size()]);
	}
}
