// Stand-in for the LianLian pay SDK's BaseHelper: JSON helpers built on org.json.
package com.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BaseHelper {
    private BaseHelper() {
    }

    /**
     * Writes the object's instance fields (its own and its superclasses', static and transient
     * ones left out) as a JSON object; null fields are left out. Returns "{}" for null.
     */
    public static String toJSONString(Object object) {
        JSONObject json = new JSONObject();
        if (object == null) {
            return json.toString();
        }
        for (Class<?> type = object.getClass(); type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || json.has(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value != null) {
                        json.put(field.getName(), value);
                    }
                } catch (IllegalAccessException | JSONException e) {
                    // Leaves out a field that cannot be read or written.
                }
            }
        }
        return json.toString();
    }

    /** Parses a JSON object; an empty object when the text is null or not a JSON object. */
    public static JSONObject string2JSON(String text) {
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
