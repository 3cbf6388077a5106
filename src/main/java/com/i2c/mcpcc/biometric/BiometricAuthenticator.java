package com.i2c.mcpcc.biometric;

/**
 * A way of authenticating the user with biometrics; results go to the BiometricCallback it was
 * made with.
 */
public interface BiometricAuthenticator {

    BiometricStatus getStatus();

    void authenticate();
}
