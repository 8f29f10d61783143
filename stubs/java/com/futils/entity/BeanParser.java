// The project's replacement of the unpublished com.futils framework.
package com.futils.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Fills beans from JSON by reflection: JSON keys match field names, nested objects and lists of
 * them are built recursively, JSON null gives null, Object fields get a String, Number or Boolean
 * (nested objects and arrays as their JSON text). Unknown keys are ignored.
 */
public final class BeanParser {

    private BeanParser() {
    }

    /** Parses a JSON object text into a new instance of cls. */
    public static <T> T parse(String json, Class<T> cls) throws JSONException {
        return cls.cast(fromObject(new JSONObject(json), cls, null));
    }

    private static Object fromObject(JSONObject json, Class<?> cls, Object outer) throws JSONException {
        Object bean = newInstance(cls, outer);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !json.has(f.getName())) {
                    continue;
                }
                Object value = convert(json.get(f.getName()), f.getType(), f.getGenericType(), bean);
                if (value == null && f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    f.set(bean, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> cls, Object outer) {
        try {
            if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
                Class<?> enclosing = cls.getEnclosingClass();
                Constructor<?> ctor = cls.getDeclaredConstructor(enclosing);
                ctor.setAccessible(true);
                return ctor.newInstance(enclosing.isInstance(outer) ? outer : null);
            }
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    /** Converts one JSON value to the field type; null when it does not fit. */
    private static Object convert(Object v, Class<?> type, Type generic, Object owner) throws JSONException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class || type == CharSequence.class) {
            return v.toString();
        }
        if (type == Object.class) {
            return v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v;
        }
        if (type == int.class || type == Integer.class) {
            Number n = number(v);
            return n == null ? null : n.intValue();
        }
        if (type == long.class || type == Long.class) {
            Number n = number(v);
            return n == null ? null : n.longValue();
        }
        if (type == double.class || type == Double.class) {
            Number n = number(v);
            return n == null ? null : n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            Number n = number(v);
            return n == null ? null : n.floatValue();
        }
        if (type == short.class || type == Short.class) {
            Number n = number(v);
            return n == null ? null : n.shortValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
            Number n = number(v);
            return n != null ? n.doubleValue() != 0 : "true".equalsIgnoreCase(v.toString()) ? true
                    : "false".equalsIgnoreCase(v.toString()) ? false : null;
        }
        if (Collection.class.isAssignableFrom(type)) {
            if (!(v instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) v;
            Type elem = Object.class;
            if (generic instanceof ParameterizedType) {
                elem = ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
            Class<?> elemClass = raw(elem);
            ArrayList<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), elemClass, elem, owner));
            }
            return list;
        }
        if (v instanceof JSONObject && !type.isPrimitive() && !type.isArray() && !type.isInterface()) {
            return fromObject((JSONObject) v, type, owner);
        }
        return null;
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        return Object.class;
    }

    private static Number number(Object v) {
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }
}
