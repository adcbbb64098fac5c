/*
 * Stand-in for the Play Billing Library's ConsumeParams (obfuscated j1.i_2), as
 * app.activity.BillingActivity builds it: i_2.b().b(purchaseToken).a(). See c_2.
 */
package j1;

public class i_2 {

    String purchaseToken;

    public static i_2 b() {
        return new i_2();
    }

    public i_2 b(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public i_2 a() {
        return this;
    }
}
