// Stand-in base of the ORBIS BioKYC SDK screens (proprietary, not on public registries).
package com.orbis.biokyc;

import android.app.Activity;
import android.os.Bundle;

import com.orbis.biokyc.Results.Result;

/**
 * The scanning SDK is not part of this build: each of its screens reports that the SDK could not
 * start (error -8) and closes without a result.
 */
public abstract class SdkUnavailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result.errorCode = Result.ERROR_INITIALIZATION;
        Result.message = "The document scanning SDK is not available.";
        setResult(RESULT_CANCELED);
        finish();
    }
}
