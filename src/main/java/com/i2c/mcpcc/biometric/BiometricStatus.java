package com.i2c.mcpcc.biometric;

/**
 * Whether this device can sign in with biometrics.
 */
public enum BiometricStatus {
    BIOMETRIC_SUCCESS,
    BIOMETRIC_ERROR_NONE_ENROLLED,
    BIOMETRIC_ERROR_HW_UNAVAILABLE,
    BIOMETRIC_ERROR_NO_HARDWARE
}
