/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: told the result of switching
 * push on or off.
 */
package com.vivo.push.ups;

public interface UPSTurnCallback {
    void onResult(CodeResult result);
}
