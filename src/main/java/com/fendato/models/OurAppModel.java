/*
 * Serializable record of image, link, subtitle and title strings; nothing in the class assigns
 * them, so they stay null unless set from outside, for example by deserialization.
 */
package com.fendato.models;

import java.io.Serializable;

public final class OurAppModel implements Serializable {

    private String image;
    private String link;
    private String subtitle;
    private String title;

    public final String getImage() {
        return this.image;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }
}
