/*
 * Lists one lowercase, dotless extension per constant; JPG and JPEG are separate entries with
 * separate strings.
 */
package com.i2c.mobile.base.enums;

/**
 * File extensions the document pickers accept.
 */
public enum FileExtensions {
    JPG("jpg"),
    JPEG("jpeg"),
    PNG("png"),
    PDF("pdf"),
    DOC("doc");

    private final String fileExtensionType;

    FileExtensions(String fileExtensionType) {
        this.fileExtensionType = fileExtensionType;
    }

    public String getFileExtensionType() {
        return fileExtensionType;
    }
}
