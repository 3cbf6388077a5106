// Stand-in for the ORBIS BioKYC SDK screen com.orbis.biokyc.PassportScanning.PassportCamera (proprietary, not on public registries).
package com.orbis.biokyc.PassportScanning;

import com.orbis.biokyc.DocumentScan;

/**
 * The SDK screen that scans a passport; the app starts it for a result.
 */
public class PassportCamera extends DocumentScan {
}
