/*
 * Wraps one named SharedPreferences file, opened once in the constructor, for storing and reading
 * string values.
 */
package com.brilevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装，一个实例对应一个文件。
 */
public class AbSharedUtil {

    private final SharedPreferences mSharedPreferences;

    /**
     * @param fileName 文件名
     * @param mode     Context.MODE_PRIVATE 等
     */
    public AbSharedUtil(Context context, String fileName, int mode) {
        mSharedPreferences = context.getSharedPreferences(fileName, mode);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background and returns at once, and getString sees the new
        // value immediately.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回 null
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }
}
