// Stand-in for the Wear data layer's entry point (the real client needs the Play services app and a
// paired watch). It is the link between the two devices: a run attaches each node of the other
// device with the WearableListenerService that receives its messages.
package com.google.android.gms.wearable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Wearable {

    public static final Object API = new Object();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    static final Map<String, WearableListenerService> attached = new ConcurrentHashMap<String, WearableListenerService>();

    /** Connects the node nodeId; messages sent to it reach service. */
    public static void attachNode(String nodeId, WearableListenerService service) {
        attached.put(nodeId, service);
    }

    public static void detachNodes() {
        attached.clear();
    }
}
