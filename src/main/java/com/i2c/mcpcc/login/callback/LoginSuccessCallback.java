/*
 * Single-method callback interface that hands a SignInUserRequest to its implementer.
 */
package com.i2c.mcpcc.login.callback;

import com.i2c.mcpcc.login.model.SignInUserRequest;

public interface LoginSuccessCallback {
    void onLoginSuccess(SignInUserRequest request);
}
