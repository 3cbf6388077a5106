// Stand-in for the ORBIS BioKYC SDK class com.orbis.biokyc.Results.OpticalResult (proprietary, not on public registries).
package com.orbis.biokyc.Results;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * What the last document scan read optically: the images of the document's sides and of the
 * holder's face, the fields of the document and how surely the document type was recognised
 * (0 to 1).
 */
public final class OpticalResult {

    public static Bitmap documentImage;
    public static Bitmap documentImageBack;
    public static Bitmap faceImage;
    public static String documentNumber;
    public static String nationality;
    public static String givenNames;
    public static String surname;
    public static String gender;
    public static String qidPassportNumber;
    public static Date qidPassportExpiryDate;
    public static Date dateofBirth;
    public static Date dateOfExpiry;
    public static double classificationScore;

    private OpticalResult() {
    }

    public static void reset() {
        documentImage = null;
        documentImageBack = null;
        faceImage = null;
        documentNumber = null;
        nationality = null;
        givenNames = null;
        surname = null;
        gender = null;
        qidPassportNumber = null;
        qidPassportExpiryDate = null;
        dateofBirth = null;
        dateOfExpiry = null;
        classificationScore = 0d;
    }
}
