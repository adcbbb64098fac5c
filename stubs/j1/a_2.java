/*
 * Stand-in for the Play Billing Library's AcknowledgePurchaseParams (obfuscated j1.a_2), as
 * app.activity.BillingActivity builds it: a_2.b().b(purchaseToken).a(). Play billing is not
 * rebuilt; see c_2.
 */
package j1;

public class a_2 {

    public static a_2 b() {
        return new a_2();
    }

    /** The purchase token: the stand-in acknowledges any purchase (see c_2). */
    public a_2 b(String purchaseToken) {
        return this;
    }

    public a_2 a() {
        return this;
    }
}
