/*
 * Stand-in for the Play Billing Library's BillingFlowParams (obfuscated j1.f_2), as
 * app.activity.BillingActivity builds it: f_2.b().b(productDetails).a(). See c_2.
 */
package j1;

public class f_2 {

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {

        /** The product: the stand-in's purchase attempt ends the same for any (see c_2). */
        public a_2 b(o_2 product) {
            return this;
        }

        public f_2 a() {
            return new f_2();
        }
    }
}
