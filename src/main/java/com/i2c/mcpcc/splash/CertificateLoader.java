package com.i2c.mcpcc.splash;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

/**
 * Opens the app's client certificate: a key store (keyStoreType, e.g. PKCS12) given as Base64 text
 * (keyFile) with its password, and hands out the certificate of its first key entry.
 */
public class CertificateLoader {

    private String keyFile;
    private String keyPassword;
    private String keyStoreType = KeyStore.getDefaultType();
    private Certificate certificate;

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    /**
     * Reads the key store; afterwards getCertificate returns its certificate.
     *
     * @throws IOException when there is no key store or it cannot be read with the password
     */
    public void load(Context context) throws KeyStoreException, IOException, CertificateException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        if (keyFile == null || keyFile.isEmpty()) {
            throw new IOException("No client certificate is available");
        }
        char[] password = keyPassword == null ? new char[0] : keyPassword.toCharArray();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(new ByteArrayInputStream(Base64.decode(keyFile, Base64.DEFAULT)), password);
        certificate = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (certificate == null && aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                // Reading the key checks that the password opens it.
                keyStore.getKey(alias, password);
                certificate = keyStore.getCertificate(alias);
            }
        }
        if (certificate == null) {
            throw new KeyStoreException("The key store holds no certificate");
        }
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
