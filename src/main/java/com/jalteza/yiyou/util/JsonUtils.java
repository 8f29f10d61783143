/*
 * Builds a bean from JSON text by reflection. jsonToObject parses the text, toBean creates the
 * object and fills each matching field, and convert turns each JSON value into the field's type.
 * convert calls back into toBean for nested objects and into itself for list elements, and checked
 * failures come out as IllegalArgumentException.
 */
package com.jalteza.yiyou.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a JSON object onto a bean by field name, setting fields directly. Unknown keys are
 * ignored and missing keys keep the field's default.
 */
public class JsonUtils {

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            return clazz.cast(toBean(new JSONObject(json), clazz));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object toBean(JSONObject json, Class<?> clazz) throws Exception {
        // The class needs a no-argument constructor, private ones included; without one,
        // NoSuchMethodException ends the call.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Fields of the class itself come first, then those of each superclass up to Object.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(f.getName())) {
                    continue;
                }
                Object raw = json.get(f.getName());
                // A JSON null on a primitive field is skipped and the field keeps its default,
                // since a primitive cannot hold null.
                if (raw == JSONObject.NULL && f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                f.set(bean, convert(raw, f.getType(), f.getGenericType()));
            }
        }
        return bean;
    }

    private static Object convert(Object v, Class<?> type, Type generic) throws Exception {
        if (v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return v.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated, and text is parsed as a double first, so both "3.7" and 3.7
            // give 3.
            return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(v.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(v.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(v.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", in any case, gives false.
            return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString().trim());
        }
        if (type == Object.class) {
            // An Object field keeps nested JSON as its text form and plain values as they came.
            return v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) v;
            // A raw List gives Object elements. For List<List<X>> the element class is List and
            // its full type is passed on, so the inner list is typed as well.
            Type element = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> elementClass = element instanceof Class ? (Class<?>) element
                    : element instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) element).getRawType() : Object.class;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), elementClass, element));
            }
            return list;
        }
        // Any other type is treated as a bean, and the value must be a JSON object.
        return toBean((JSONObject) v, type);
    }
}
