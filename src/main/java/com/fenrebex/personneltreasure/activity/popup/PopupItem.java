/*
 * Holds an optional icon and a title for one popup row; neither constructor stores its int
 * argument.
 */
package com.fenrebex.personneltreasure.activity.popup;

import android.graphics.drawable.Drawable;

public class PopupItem {
    public Drawable icon;
    public CharSequence title;

    public PopupItem(CharSequence title, int icon) {
        this(null, title, icon);
    }

    public PopupItem(Drawable icon, CharSequence title, int flags) {
        this.icon = icon;
        this.title = title;
    }
}
