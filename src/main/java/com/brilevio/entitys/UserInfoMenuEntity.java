/*
 * Pairs an Android Drawable with a String desc; both fields are public, so direct field access and
 * the accessors read and write the same state.
 */
package com.brilevio.entitys;

import android.graphics.drawable.Drawable;

/**
 * 个人信息中的菜单功能
 */

public class UserInfoMenuEntity {
    public Drawable mDrawable;
    public String desc;

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
