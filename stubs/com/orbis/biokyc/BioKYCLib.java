// Stand-in for the ORBIS BioKYC SDK entry point com.orbis.biokyc.BioKYCLib (proprietary, not on public registries).
package com.orbis.biokyc;

import android.graphics.Bitmap;

import com.orbis.biokyc.Results.BiometricResult;
import com.orbis.biokyc.Results.ElectronicResult;
import com.orbis.biokyc.Results.OpticalResult;
import com.orbis.biokyc.Results.Result;

/**
 * The SDK keeps the results of its scans in static fields; resetData clears them before a new
 * scan, and the face to match a selfie against is set here before the selfie is taken.
 */
public final class BioKYCLib {

    private static Bitmap matchingImage;

    private BioKYCLib() {
    }

    public static void resetData() {
        OpticalResult.reset();
        ElectronicResult.faceImage = null;
        BiometricResult.CapturedImage = null;
        BiometricResult.MatchScore = 0d;
        Result.errorCode = 0;
        Result.message = null;
        matchingImage = null;
    }

    public static void setMatchingImage(Bitmap image) {
        matchingImage = image;
    }
}
