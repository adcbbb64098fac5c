/*
 * Stand-in for the Play Billing Library's BillingResult (obfuscated j1.h_2): a() is the response
 * code (0 OK, 1 user cancelled, 7 item already owned, as the callers read them). See c_2.
 */
package j1;

public class h_2 {

    private final int responseCode;

    public h_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
