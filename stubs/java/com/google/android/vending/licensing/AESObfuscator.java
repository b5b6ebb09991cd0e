// Stand-in for Play licensing's AESObfuscator (the library is not served here): nothing is stored,
// so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
