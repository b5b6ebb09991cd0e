// Stand-in for the Wear data layer's MessageApi (the real client needs the Play services app and a
// paired watch): a message sent to a node reaches the WearableListenerService attached for it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class MessageApi {

    public static class SendMessageResult {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        WearableListenerService service = Wearable.attached.get(nodeId);
        if (service != null) {
            service.onMessageReceived(new MessageEvent(path, data));
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult());
    }
}
