// Stand-in for the ORBIS BioKYC SDK class com.orbis.biokyc.Results.ElectronicResult (proprietary, not on public registries).
package com.orbis.biokyc.Results;

import android.graphics.Bitmap;

/**
 * What the last scan read from the document's chip: the holder's face image, null when there was
 * no chip read.
 */
public final class ElectronicResult {

    public static Bitmap faceImage;

    private ElectronicResult() {
    }
}
