/*
 * Stand-in for Firebase Cloud Messaging's message: the push service can't be had here. It holds
 * the sender ("from") and the string data a message carries.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        String sender = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    sender = String.valueOf(value);
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        from = sender;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
