// Stand-in for the ORBIS BioKYC SDK screen com.orbis.biokyc.TakeMatchingVideo.TakeMatchingVideo (proprietary, not on public registries).
package com.orbis.biokyc.TakeMatchingVideo;

import com.orbis.biokyc.SdkUnavailableActivity;

/**
 * The SDK screen that takes a selfie (image or video) to match against the document's face; the app starts it for a result.
 */
public class TakeMatchingVideo extends SdkUnavailableActivity {
}
