// Stand-in for the ORBIS BioKYC SDK screen com.orbis.biokyc.ID.ScanIDBothSides (proprietary, not on public registries).
package com.orbis.biokyc.ID;

import com.orbis.biokyc.DocumentScan;

/**
 * The SDK screen that scans both sides of an ID card; the app starts it for a result.
 */
public class ScanIDBothSides extends DocumentScan {
}
