/*
 * Plain holder with one getter and setter per field and no checks, so any field may be null until
 * it is set; it travels as Serializable, key bytes included.
 */
package com.i2c.mobile.base.certificatesDownload;

import java.io.Serializable;

/**
 * A downloaded certificate: its data (client key store or server certificate), dates, id, serial
 * number and, for a client certificate, the key store's pass phrase.
 */
public class CertInfo implements Serializable {

    /**
     * The array is stored and handed back as the same reference, without copying, so changes made
     * through either side are shared.
     */
    private byte[] keyData;
    /**
     * Dates are kept as the strings given; nothing here parses or compares them.
     */
    private String expiryDate;
    private String validTo;
    private String sslCertificateId;
    private String certificateSrNo;
    private String passPhrase;

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getSslCertificateId() {
        return sslCertificateId;
    }

    public void setSslCertificateId(String sslCertificateId) {
        this.sslCertificateId = sslCertificateId;
    }

    public String getCertificateSrNo() {
        return certificateSrNo;
    }

    public void setCertificateSrNo(String certificateSrNo) {
        this.certificateSrNo = certificateSrNo;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }
}
