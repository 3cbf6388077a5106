/*
 * Turns configured certificate content into either one X.509 certificate or the key managers of a
 * client key store. The Builder collects content, password and type, and build makes an immutable
 * Cert from them. Both loaders read the bytes through readContent, which tries PEM text first,
 * then an asset file, then Base64.
 */
package com.i2c.mobile.base.networking.httpclient;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

/**
 * A certificate for SSL: an X.509 server certificate, or a client key store (e.g. PKCS12) with its
 * password. The content is the name of an asset file, PEM text or Base64 of the binary form.
 */
public class Cert {

    /**
     * Null or blank content is not checked when the Cert is built. It only fails later, with an
     * IOException, when a loader is called.
     */
    private final String content;
    private final String password;
    private final String type;

    private Cert(Builder builder) {
        this.content = builder.content;
        this.password = builder.password;
        this.type = builder.type;
    }

    /**
     * Reads the content as one X.509 certificate.
     */
    public X509Certificate loadCert(Context context, CertificateFactory certificateFactory)
            throws CertificateException, IOException {
        // generateCertificate reads only the first certificate in the stream, so any further ones
        // in the content are ignored.
        try (InputStream inputStream = new ByteArrayInputStream(readContent(context))) {
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        }
    }

    /**
     * Opens the content as a key store of this certificate's type with its password and returns
     * the key managers that present its key.
     */
    public KeyManager[] loadKeyPair(Context context) throws GeneralSecurityException, IOException {
        // A null password becomes an empty array. The same array both opens the store and unlocks
        // its key, so the key's password must match the store's.
        char[] passwordChars = password == null ? new char[0] : password.toCharArray();
        // A null type falls back to the platform's default key store type.
        KeyStore keyStore = KeyStore.getInstance(type == null ? KeyStore.getDefaultType() : type);
        try (InputStream inputStream = new ByteArrayInputStream(readContent(context))) {
            keyStore.load(inputStream, passwordChars);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, passwordChars);
        return keyManagerFactory.getKeyManagers();
    }

    private byte[] readContent(Context context) throws IOException {
        if (content == null || content.trim().isEmpty()) {
            throw new IOException("No certificate content");
        }
        String trimmed = content.trim();
        // PEM is checked first, so text starting with "-----BEGIN" is never looked up as an asset
        // or decoded.
        if (trimmed.startsWith("-----BEGIN")) {
            return trimmed.getBytes(StandardCharsets.US_ASCII);
        }
        // Lists the parent folder and looks for the file name there. For example,
        // "certs/server.cer" lists "certs" and looks for "server.cer". With no context this step
        // is skipped.
        if (context != null && Arrays.asList(listAssets(context, trimmed)).contains(fileName(trimmed))) {
            try (InputStream inputStream = context.getAssets().open(trimmed)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                return outputStream.toByteArray();
            }
        }
        // Any other text is taken as Base64. A decoding error is rethrown as an IOException, so
        // callers handle a single failure type.
        try {
            return Base64.decode(trimmed, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Certificate content is neither an asset, PEM nor Base64", e);
        }
    }

    private static String[] listAssets(Context context, String path) {
        int slash = path.lastIndexOf('/');
        try {
            // A path with no slash lists the asset root "".
            String[] names = context.getAssets().list(slash < 0 ? "" : path.substring(0, slash));
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            // An unreadable folder counts as empty, so the content falls through to Base64
            // decoding.
            return new String[0];
        }
    }

    private static String fileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Setters may be called in any order. Fields left unset stay null and are handled at load
     * time.
     */
    public static class Builder {
        private String content;
        private String password;
        private String type;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Cert build() {
            return new Cert(this);
        }
    }
}
