// Stand-in for the Wear data layer's Node (the real client needs the Play services app and a paired
// watch): a connected device, known by its id.
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
