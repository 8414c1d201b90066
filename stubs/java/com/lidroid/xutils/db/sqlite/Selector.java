// A small stand-in for xUtils 2's Selector, written for this project.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

/**
 * toString() gives the query as SQL text, values written in (strings quoted as SQL does):
 * SELECT * FROM table WHERE a = 1 AND b = 'x' LIMIT n
 */
public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        where.append(columnName).append(' ').append(op).append(' ').append(sqlValue(value));
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where.append(" AND ").append(columnName).append(' ').append(op).append(' ').append(sqlValue(value));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    private static String sqlValue(Object value) {
        if (value instanceof String) {
            return "'" + ((String) value).replace("'", "''") + "'";
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(entityType.getAnnotation(Table.class).name());
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
