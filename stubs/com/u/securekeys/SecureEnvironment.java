// Stand-in for SecureKeys' SecureEnvironment (not served by Maven Central). The real one keeps the
// app's keys encrypted in a native library; this one holds no keys and decodes nothing.
package com.u.securekeys;

public final class SecureEnvironment {
    private SecureEnvironment() {
    }

    /** Every name answers an empty string. */
    public static String getString(String key) {
        return "";
    }
}
