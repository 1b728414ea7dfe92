/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: a return code (0 is success).
 */
package com.vivo.push.ups;

public class CodeResult {
    private final int returnCode;

    public CodeResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
