/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: a return code (0 is success)
 * and the token.
 */
package com.vivo.push.ups;

public class TokenResult extends CodeResult {
    private final String token;

    public TokenResult(int returnCode, String token) {
        super(returnCode);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
