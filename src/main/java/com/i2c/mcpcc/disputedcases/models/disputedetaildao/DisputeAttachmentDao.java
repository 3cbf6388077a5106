package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import android.graphics.Bitmap;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A file attached to a dispute case: its type, name and binary file id, and, once downloaded,
 * its bytes (fileDta) and the picture made from them.
 */
public class DisputeAttachmentDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String documentType;
    private String fileName;
    private int binaryfileId;
    private String value;
    private byte[] fileDta;
    /**
     * Made on the device from fileDta; not sent and not serialized.
     */
    private transient Bitmap bitmap;
    private boolean image;

    public String getDocumentType() {
        return documentType;
    }

    public String getFileName() {
        return fileName;
    }

    public int getBinaryfileId() {
        return binaryfileId;
    }

    public String getValue() {
        return value;
    }

    public byte[] getFileDta() {
        return fileDta;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}
