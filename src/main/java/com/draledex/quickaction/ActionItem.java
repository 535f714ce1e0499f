/*
 * Holds a popup entry's id, which QuickAction passes back on click, its title, which can be
 * changed later, and an optional icon. The two-argument constructor leaves the icon null.
 */
package com.draledex.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup.
 */
public class ActionItem {
    private int actionId;
    private String title;
    private Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
