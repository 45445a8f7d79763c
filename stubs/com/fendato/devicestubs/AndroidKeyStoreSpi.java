// Stand-in for the device key store's KeyStore implementation: secret keys held in memory for the life of
// the JVM, shared by every KeyStore.getInstance("AndroidKeyStore") and by AndroidKeyStoreKeyGenerator.
package com.fendato.devicestubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public final class AndroidKeyStoreSpi extends KeyStoreSpi {
    private static final Map<String, SecretKey> KEYS = new LinkedHashMap<>();

    static void storeKey(String alias, SecretKey key) {
        synchronized (KEYS) {
            KEYS.put(alias, key);
        }
    }

    private static SecretKey key(String alias) {
        synchronized (KEYS) {
            return KEYS.get(alias);
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return key(alias);
    }

    /** Like the device key store, entries need no password: getEntry(alias, null) gives a SecretKeyEntry. */
    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
        SecretKey key = key(alias);
        return key == null ? null : new KeyStore.SecretKeyEntry(key);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return null;
    }

    /** Creation dates are not kept. */
    @Override
    public Date engineGetCreationDate(String alias) {
        return null;
    }

    /**
     * Only secret keys are taken here, while the device key store also holds private keys given
     * with their certificate chain.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        if (!(key instanceof SecretKey)) {
            throw new KeyStoreException("Only secret keys are held here");
        }
        storeKey(alias, (SecretKey) key);
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Encoded key entries are not supported");
    }

    /**
     * This stub refuses certificate entries, while the device key store can hold trusted
     * certificate entries.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        throw new KeyStoreException("Certificate entries are not supported");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        synchronized (KEYS) {
            KEYS.remove(alias);
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        synchronized (KEYS) {
            return Collections.enumeration(new java.util.ArrayList<>(KEYS.keySet()));
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return key(alias) != null;
    }

    @Override
    public int engineSize() {
        synchronized (KEYS) {
            return KEYS.size();
        }
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return key(alias) != null;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("The device key store cannot be exported");
    }

    /** Like the device key store, it loads only from nothing (load(null)). */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) {
            throw new IllegalArgumentException("InputStream not supported");
        }
    }
}
