/*
 * Stand-in for ActiveAndroid's Model (the library is served by no registry here): a Model subclass
 * is stored in the SQLite table that its @Table names, with an Id primary key and a column for
 * each @Column field (int and boolean as INTEGER, String as TEXT, a Model as the Id of the row it
 * refers to). A table is created the first time its class is used.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private Long id;

    /**
     * Opens the app's database; the stand-in's Application calls it when the app starts.
     */
    public static synchronized void openDatabase(Context context) {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        database.setForeignKeyConstraintsEnabled(true);
        createdTables.clear();
    }

    /**
     * Inserts this object as a new row, or updates the row that it was stored in or read from. An
     * insert that meets a UNIQUE ... ON CONFLICT REPLACE column replaces the row holding that value.
     */
    public final void save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).id);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insertOrThrow(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, "Id = ?", new String[]{id.toString()});
        }
    }

    /**
     * The rows of the given table whose foreignKey column refers to this row.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return select(type, foreignKey + " = ?", new String[]{String.valueOf(id)}, null, null);
    }

    /**
     * Reads the rows of a Model's table that match the where clause, with its args bound as
     * parameters; Select calls it.
     */
    public static <T extends Model> List<T> select(Class<T> type, String where, String[] args,
                                                   String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = database(type).query(tableName(type), null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    if (!cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (Model.class.isAssignableFrom(type)) {
            List<? extends Model> referred = select((Class<? extends Model>) type, "Id = ?",
                    new String[]{cursor.getString(index)}, null, null);
            return referred.isEmpty() ? null : referred.get(0);
        }
        return cursor.getString(index);
    }

    private static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The database, once the table of the given class (and of each class it refers to) exists.
     */
    private static synchronized SQLiteDatabase database(Class<?> type) {
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(column.name()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
                if (Model.class.isAssignableFrom(field.getType())) {
                    database(field.getType());
                    sql.append(" REFERENCES ").append(tableName(field.getType())).append("(Id)")
                            .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                            .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }
}
