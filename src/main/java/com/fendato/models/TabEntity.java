package com.fendato.models;

import d.e.a.c.a;

public final class TabEntity implements a {
    private int selectedIcon;

    /**
     * The constructor always overwrites this empty default, so passing a null title leaves the
     * title null.
     */
    private String title = "";
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public int a() {
        return this.selectedIcon;
    }

    @Override
    public String b() {
        return this.title;
    }

    @Override
    public int c() {
        return this.unSelectedIcon;
    }
}
