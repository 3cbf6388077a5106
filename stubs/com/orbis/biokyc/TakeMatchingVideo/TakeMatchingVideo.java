// Stand-in for the ORBIS BioKYC SDK screen com.orbis.biokyc.TakeMatchingVideo.TakeMatchingVideo (proprietary, not on public registries).
package com.orbis.biokyc.TakeMatchingVideo;

import com.orbis.biokyc.Results.BiometricResult;
import com.orbis.biokyc.ScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK screen that takes the selfie and matches it against BioKYCLib's matching image; the app
 * starts it for a result. Hands back the given selfie image (selfieImage) and match score
 * (matchScore, 0 to 1).
 */
public class TakeMatchingVideo extends ScanActivity {

    @Override
    protected void read(JSONObject document) throws JSONException {
        BiometricResult.CapturedImage = image(document, "selfieImage");
        BiometricResult.MatchScore = document.optDouble("matchScore", 0d);
    }
}
