/*
 * Stand-in for the Play Billing Library's BillingFlowParams (obfuscated j1.f_2), as
 * app.activity.BillingActivity builds it: f_2.b().b(productDetails).a(). See c_2.
 */
package j1;

public class f_2 {

    o_2 product;

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {

        private final f_2 params = new f_2();

        public a_2 b(o_2 product) {
            params.product = product;
            return this;
        }

        public f_2 a() {
            return params;
        }
    }
}
