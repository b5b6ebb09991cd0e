// Stand-in for Google Play services' ConnectionResult (the real client needs the Play services app
// and a paired watch): the stand-in link never fails, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
