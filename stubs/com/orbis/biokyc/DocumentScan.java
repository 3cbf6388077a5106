// Stand-in part of the ORBIS BioKYC SDK (proprietary, not on public registries).
package com.orbis.biokyc;

import com.orbis.biokyc.Results.ElectronicResult;
import com.orbis.biokyc.Results.OpticalResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A document scan (ID card both sides, or passport): the given document's fields and images go
 * into OpticalResult, its chip's face image (chipFaceImage) into ElectronicResult.
 */
public abstract class DocumentScan extends ScanActivity {

    @Override
    protected void read(JSONObject document) throws JSONException {
        OpticalResult.documentImage = image(document, "documentImage");
        OpticalResult.documentImageBack = image(document, "documentImageBack");
        OpticalResult.faceImage = image(document, "faceImage");
        OpticalResult.documentNumber = text(document, "documentNumber");
        OpticalResult.nationality = text(document, "nationality");
        OpticalResult.givenNames = text(document, "givenNames");
        OpticalResult.surname = text(document, "surname");
        OpticalResult.gender = text(document, "gender");
        OpticalResult.qidPassportNumber = text(document, "qidPassportNumber");
        OpticalResult.qidPassportExpiryDate = date(document, "qidPassportExpiryDate");
        OpticalResult.dateofBirth = date(document, "dateOfBirth");
        OpticalResult.dateOfExpiry = date(document, "dateOfExpiry");
        OpticalResult.classificationScore = document.optDouble("classificationScore", 0d);
        ElectronicResult.faceImage = image(document, "chipFaceImage");
    }
}
