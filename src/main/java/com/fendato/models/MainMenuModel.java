/*
 * Read-only serializable menu entry that pairs an icon resource id, boxed as an Integer, with a
 * title.
 */
package com.fendato.models;

import java.io.Serializable;

public final class MainMenuModel implements Serializable {
    private Integer icon;
    private String title;

    public MainMenuModel(int resId, String title) {
        this.icon = Integer.valueOf(resId);
        this.title = title;
    }

    public final Integer getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }
}
