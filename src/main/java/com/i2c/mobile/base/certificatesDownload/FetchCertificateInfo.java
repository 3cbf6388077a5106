package com.i2c.mobile.base.certificatesDownload;

import java.io.Serializable;

/**
 * Payload of the certificate download: the certificate's details ({@link CertInfo} as JSON),
 * encrypted.
 */
public class FetchCertificateInfo implements Serializable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
