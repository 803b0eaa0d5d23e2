package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Replacement for LitePal's DataSupport (served only as an AAR): a model's plain fields are stored as columns of
 * the table named after its class; save inserts or updates the row, where/find and findLast read rows back.
 */
public class DataSupport {
    private long baseObjId;

    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = tableOf(getClass(), db);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase(Locale.ROOT);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, value.toString());
                } else {
                    values.put(column, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId > 0;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> found = find(modelClass, null, null, "id DESC", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> List<T> find(Class<T> modelClass, String selection, String[] args, String orderBy, String limit) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(tableOf(modelClass, db), null, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + modelClass.getName(), e);
        }
        return result;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    /** The fields that LitePal stores: non-static, non-transient fields of plain types, from the model up to here. */
    private static List<Field> columns(Class<?> modelClass) {
        // Date, byte[], short and char fields, which LitePal stores, are neither saved nor read
        // here.
        List<Class<?>> plain = Arrays.asList(String.class, int.class, Integer.class, long.class, Long.class, boolean.class,
                Boolean.class, float.class, Float.class, double.class, Double.class);
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mods = field.getModifiers();
                // A model's own id field is skipped and never filled, so only baseObjId carries
                // the row id, whereas LitePal also assigns a declared id field on save and find.
                if (!Modifier.isStatic(mods) && !Modifier.isTransient(mods) && plain.contains(field.getType())
                        && !field.getName().equalsIgnoreCase("id")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String tableOf(Class<?> modelClass, SQLiteDatabase db) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        // Every save and find runs CREATE TABLE IF NOT EXISTS, so a table is made on first use and
        // never gains columns later; LitePal instead builds and upgrades its tables from the
        // litepal.xml mapping and version.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            String sqlType = type == String.class ? "TEXT" : type == float.class || type == Float.class
                    || type == double.class || type == Double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(field.getName().toLowerCase(Locale.ROOT)).append(' ').append(sqlType);
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }
}
