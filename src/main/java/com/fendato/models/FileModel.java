/*
 * Serializable holder for a file, its size as preformatted text, and whether it is a video; all
 * three are set through setters and start as null, null and false.
 */
package com.fendato.models;

import java.io.File;
import java.io.Serializable;

public final class FileModel implements Serializable {

    private File file;
    private String size;
    private boolean isVideo;

    public final File getFile() {
        return this.file;
    }

    public final String getSize() {
        return this.size;
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
