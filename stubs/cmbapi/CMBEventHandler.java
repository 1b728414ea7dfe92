/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi), not served here: told the payment result.
 */
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
