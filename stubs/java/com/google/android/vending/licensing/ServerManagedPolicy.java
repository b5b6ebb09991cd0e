// Stand-in for Play licensing's ServerManagedPolicy (the library is not served here): it holds no
// licence state, as the stand-in licence server always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
