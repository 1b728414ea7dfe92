/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: told the registration result.
 */
package com.vivo.push.ups;

public interface UPSRegisterCallback {
    void onResult(TokenResult result);
}
