// A small stand-in for xUtils 2's DbUtils, written for this project.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entity objects in an SQLite database of the app. An entity class has a table named by
 * its @Table, made on the first write, with one column per non-static, non-transient field (named
 * after the field; the @Id field's column is named by @Id). int and long fields are INTEGER, float
 * REAL, String TEXT. Reading a table that does not exist yet gives null (count gives 0).
 */
public class DbUtils {
    private static final String TAG = "DbUtils";

    private final SQLiteDatabase database;
    private boolean debug;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        // Each call opens a new DbUtils on the database. xUtils instead keeps one instance per
        // database name and returns that same instance on later calls.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** true: each statement is logged. */
    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    /** true: updateAll writes all its rows in one transaction. */
    public void configAllowTransaction(boolean allowTransaction) {
        // In xUtils this setting wraps every write in a transaction. In this stub only updateAll
        // reads it, so saveOrUpdate and deleteAll are never wrapped in one.
        this.allowTransaction = allowTransaction;
    }

    /** Writes the whole row, replacing any row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        ContentValues values = new ContentValues();
        for (Field field : fields(type)) {
            put(values, column(field), read(field, entity));
        }
        log("REPLACE INTO " + tableName(type) + " " + values);
        try {
            // The row is always written as a REPLACE with the id field's current value, and no
            // generated id is read back into the entity. xUtils differs for an auto-increment id:
            // it inserts a new row and binds the new id to the entity.
            database.replaceOrThrow(tableName(type), null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        String sql = "SELECT * FROM " + tableName(entityType) + " WHERE " + column(idField(entityType)) + " = ? LIMIT 1";
        List<T> found = query(entityType, sql, new String[]{String.valueOf(idValue)});
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        return query(entityType, "SELECT * FROM " + tableName(entityType), null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return query((Class<T>) selector.getEntityType(), selector.toString(), null);
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        String sql = "SELECT COUNT(*) FROM (" + selector + ")";
        log(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Writes only the given columns of each entity's row, found by its id. */
    public void updateAll(List<?> entities, String... columnNames) throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
            return;
        }
        Class<?> type = entities.get(0).getClass();
        List<Field> fields = fields(type);
        Field idField = idField(type);
        String where = column(idField) + " = ?";
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                ContentValues values = new ContentValues();
                for (String columnName : columnNames) {
                    Field field = null;
                    for (Field f : fields) {
                        if (column(f).equals(columnName)) {
                            field = f;
                        }
                    }
                    if (field == null) {
                        throw new DbException("no column " + columnName + " in " + tableName(type));
                    }
                    put(values, columnName, read(field, entity));
                }
                String id = String.valueOf(read(idField, entity));
                log("UPDATE " + tableName(type) + " SET " + values + " WHERE " + where + " [" + id + "]");
                database.update(tableName(type), values, where, new String[]{id});
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM " + tableName(entityType);
        log(sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
        log(sql);
        List<T> list = new ArrayList<T>();
        List<Field> fields = fields(entityType);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (t == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else if (t == float.class) {
                        field.setFloat(entity, cursor.getFloat(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
        List<Field> fields = fields(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Class<?> t = field.getType();
            String sqlType;
            if (t == int.class || t == long.class) {
                sqlType = "INTEGER";
            } else if (t == float.class) {
                sqlType = "REAL";
            } else if (t == String.class) {
                sqlType = "TEXT";
            } else {
                // xUtils converts more field types, such as boolean, double, short, byte[] and
                // Date, as well as boxed types. This stub accepts only the primitives int, long
                // and float, plus String, and throws on any other type.
                throw new DbException("unsupported field type " + t + " of " + field);
            }
            sql.append(i == 0 ? "" : ", ").append(column(field)).append(' ').append(sqlType);
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
                if (sqlType.equals("INTEGER") && !field.isAnnotationPresent(NoAutoIncrement.class)) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(')');
        log(sql.toString());
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        // This stub requires @Table on the class. xUtils instead falls back to the class name with
        // its dots turned into underscores when @Table is missing or its name is empty.
        return entityType.getAnnotation(Table.class).name();
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        for (Field field : fields(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new DbException("no @Id field in " + entityType.getName());
    }

    private static String column(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null ? id.column() : field.getName();
    }

    private static Object read(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
