/*
 * Stand-in for the Play Billing Library's SkuDetailsParams (obfuscated j1.p_2), as
 * app.activity.BillingActivity builds it: p_2.c(), then b(productIds).c(productType), then a().
 * See c_2.
 */
package j1;

import java.util.List;

public class p_2 {

    List<String> productIds;

    String productType;

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {

        private final p_2 params = new p_2();

        public a_2 b(List<String> productIds) {
            params.productIds = productIds;
            return this;
        }

        public a_2 c(String productType) {
            params.productType = productType;
            return this;
        }

        public p_2 a() {
            return params;
        }
    }
}
