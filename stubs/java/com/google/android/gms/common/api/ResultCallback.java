// Stand-in for Google Play services' ResultCallback (the real client needs the Play services app
// and a paired watch).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
