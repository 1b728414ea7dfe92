/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi), not served here: a payment request.
 */
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
    public boolean isShowNavigationBar;
}
