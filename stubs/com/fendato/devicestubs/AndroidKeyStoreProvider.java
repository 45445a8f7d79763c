// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric lacks: an in-memory
// KeyStore of type "AndroidKeyStore" and a KeyGenerator "AES" that takes a KeyGenParameterSpec and stores
// the new key under the spec's alias. Installed by the host (tests, start command), never by app code.
package com.fendato.devicestubs;

import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    @SuppressWarnings("deprecation")
    public AndroidKeyStoreProvider() {
        super(NAME, 1.0, "In-memory stand-in for the device key store");
        put("KeyStore." + NAME, AndroidKeyStoreSpi.class.getName());
        put("KeyGenerator.AES", AndroidKeyStoreKeyGenerator.class.getName());
    }

    /** Adds the provider to the JVM once; later calls (and calls after another copy was added) do nothing. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }
}
