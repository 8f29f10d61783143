// The project's replacement of the unpublished com.futils framework.
package com.futils.io.stored;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.futils.annotation.sql.Column;
import com.futils.annotation.sql.Table;
import com.futils.config.SQLConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores beans in SQLite: the table comes from @Table, the columns from @Column fields, the key
 * from @Column(isId = true). Tables are made on first use; values always go in as parameters.
 */
public class SQLStored {

    private static final Map<String, SQLStored> STORES = new HashMap<String, SQLStored>();

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final Set<String> tables = new HashSet<String>();

    private SQLStored(Context context, String name) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, name + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLStored get(SQLConfig config) {
        Context context = application();
        SQLStored stored = STORES.get(config.getName());
        if (stored == null || stored.context != context) {
            stored = new SQLStored(context, config.getName());
            STORES.put(config.getName(), stored);
        }
        return stored;
    }

    /** All rows of cls's table in insertion order; empty, never null, when there are none. */
    public synchronized <T> List<T> query(Class<T> cls) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db(cls).query(table(cls), null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor, cls));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Adds the bean's row, replacing a row with the same id. */
    public synchronized void insert(Object bean) {
        db(bean.getClass()).insertWithOnConflict(table(bean.getClass()), null, values(bean),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates the row with the bean's id, or adds it when there is none. */
    public synchronized void update(Object bean) {
        Class<?> cls = bean.getClass();
        Field id = idField(cls);
        if (id == null || db(cls).update(table(cls), values(bean), where(id, bean), args(id, bean)) == 0) {
            insert(bean);
        }
    }

    /** Deletes the row with the bean's id. */
    public synchronized void delete(Object bean) {
        Class<?> cls = bean.getClass();
        Field id = idField(cls);
        if (id != null) {
            db(cls).delete(table(cls), where(id, bean), args(id, bean));
        }
    }

    /** Deletes every row of cls's table. */
    public synchronized void delete(Class<?> cls) {
        db(cls).delete(table(cls), null, null);
    }

    private SQLiteDatabase db(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(cls);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
            String sep = "";
            for (Field f : columns(cls)) {
                Column c = f.getAnnotation(Column.class);
                sql.append(sep).append('"').append(c.name()).append("\" ").append(sqlType(f.getType()));
                if (c.isId()) {
                    sql.append(" PRIMARY KEY");
                }
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        return t != null ? t.name() : cls.getSimpleName();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> cls) {
        for (Field f : columns(cls)) {
            if (f.getAnnotation(Column.class).isId()) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static String where(Field id, Object bean) {
        return "\"" + id.getAnnotation(Column.class).name() + "\"" + (get(id, bean) == null ? " IS NULL" : " = ?");
    }

    private static String[] args(Field id, Object bean) {
        Object v = get(id, bean);
        return v == null ? null : new String[]{String.valueOf(v)};
    }

    private static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        for (Field f : columns(bean.getClass())) {
            String name = f.getAnnotation(Column.class).name();
            Object v = get(f, bean);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(name, ((Number) v).intValue());
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else {
                values.put(name, String.valueOf(v));
            }
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> cls) {
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (Field f : columns(cls)) {
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    f.set(bean, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(bean, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(bean, cursor.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(bean, (byte) cursor.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(bean, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(bean, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(bean, cursor.getFloat(i));
                } else {
                    f.set(bean, cursor.getString(i));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + cls.getName(), e);
        }
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application context, taken from the running process (no context is handed in). */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
