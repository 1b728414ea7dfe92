/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi), not served here: a payment result; respCode 0
 * is paid.
 */
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;

    @Override
    public String toString() {
        return "CMBResponse{respCode=" + respCode + ", respMsg=" + respMsg + "}";
    }
}
