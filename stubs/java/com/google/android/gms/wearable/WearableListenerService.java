// Stand-in for the Wear data layer's WearableListenerService (the real client needs the Play
// services app and a paired watch): Wearable.MessageApi hands it the messages sent to its node.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
