package com.i2c.mcpcc.fcm;

import java.util.Map;

/**
 * The shown part of a push message's data: its "title" and "body" entries.
 */
public class PushPayload {

    private String title;
    private String body;

    public static PushPayload fromMap(Map<String, String> data) {
        PushPayload payload = new PushPayload();
        if (data != null) {
            payload.title = data.get("title");
            payload.body = data.get("body");
        }
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }
}
