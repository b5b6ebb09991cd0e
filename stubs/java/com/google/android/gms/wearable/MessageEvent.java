// Stand-in for the Wear data layer's MessageEvent (the real client needs the Play services app and a
// paired watch): the path and bytes of a message as the receiving node gets them.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String path;
    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
