// Stand-in for the device key store's AES KeyGenerator: init with a KeyGenParameterSpec, then generateKey
// makes a random AES key of the spec's size (128 bits when unset) and stores it under the spec's alias.
// The spec is read by reflection so this class does not link against android.* classes.
package com.fendato.devicestubs;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreKeyGenerator extends KeyGeneratorSpi {
    private static final String SPEC_CLASS = "android.security.keystore.KeyGenParameterSpec";

    private String alias;
    private int keySizeBits;
    private SecureRandom random;

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("Cannot initialize without a " + SPEC_CLASS + " parameter");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("Cannot initialize without a " + SPEC_CLASS + " parameter");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (params == null || !SPEC_CLASS.equals(params.getClass().getName())) {
            throw new InvalidAlgorithmParameterException("Unsupported params class: "
                    + (params == null ? "null" : params.getClass().getName()) + ". Supported: " + SPEC_CLASS);
        }
        String specAlias;
        int specKeySize;
        try {
            Method getKeystoreAlias = params.getClass().getMethod("getKeystoreAlias");
            Method getKeySize = params.getClass().getMethod("getKeySize");
            specAlias = (String) getKeystoreAlias.invoke(params);
            specKeySize = (Integer) getKeySize.invoke(params);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("Cannot read " + SPEC_CLASS, e);
        }
        if (specAlias == null || specAlias.isEmpty()) {
            throw new InvalidAlgorithmParameterException("Key store alias must not be empty");
        }
        int bits = specKeySize == -1 ? 128 : specKeySize;
        if (bits != 128 && bits != 192 && bits != 256) {
            throw new InvalidAlgorithmParameterException("Unsupported key size: " + bits
                    + ". Supported: 128, 192, 256.");
        }
        this.alias = specAlias;
        this.keySizeBits = bits;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (alias == null) {
            throw new IllegalStateException("Not initialized");
        }
        byte[] material = new byte[keySizeBits / 8];
        random.nextBytes(material);
        // This key's getEncoded gives the raw random bytes, unlike Android's key store, whose
        // generated secret keys keep their material hidden.
        SecretKey key = new SecretKeySpec(material, "AES");
        AndroidKeyStoreSpi.storeKey(alias, key);
        return key;
    }
}
