// Stand-in for the ORBIS BioKYC SDK class com.orbis.biokyc.Results.BiometricResult (proprietary, not on public registries).
package com.orbis.biokyc.Results;

import android.graphics.Bitmap;

/**
 * Result of the last selfie: the captured image and its match score against the matching image.
 */
public final class BiometricResult {

    public static Bitmap CapturedImage;
    public static double MatchScore;

    private BiometricResult() {
    }
}
