package com.i2c.mobile.base.enums;

/**
 * Android permissions (the part of the name after the last dot) and the id of the message that
 * names each one in the permission dialog.
 */
public enum Permissions {
    CAMERA("permission_camera"),
    RECORD_AUDIO("permission_record_audio"),
    READ_EXTERNAL_STORAGE("permission_read_external_storage"),
    WRITE_EXTERNAL_STORAGE("permission_write_external_storage"),
    ACCESS_FINE_LOCATION("permission_access_fine_location"),
    ACCESS_COARSE_LOCATION("permission_access_coarse_location"),
    READ_CONTACTS("permission_read_contacts"),
    CALL_PHONE("permission_call_phone"),
    READ_PHONE_STATE("permission_read_phone_state"),
    POST_NOTIFICATIONS("permission_post_notifications");

    private final String msgId;

    Permissions(String msgId) {
        this.msgId = msgId;
    }

    /**
     * The constant for the short permission name, or null when it has none.
     */
    public static Permissions getPermissionMsgIdEnum(String permission) {
        for (Permissions p : values()) {
            if (p.name().equalsIgnoreCase(permission)) {
                return p;
            }
        }
        return null;
    }

    public String getMsgId() {
        return msgId;
    }
}
