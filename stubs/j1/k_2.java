/*
 * Stand-in for the Play Billing Library's Purchase (obfuscated j1.k_2). The stand-in client (c_2)
 * never makes one: only a test builds one and hands it to c_2.setPurchaseResultForTesting.
 * a() order id, b() the signed data (original JSON), c() purchase state (1 = purchased),
 * d() purchase token, e() signature, f() product ids, g() acknowledged.
 */
package j1;

import java.util.List;

public class k_2 {

    private final String orderId;

    private final String signedData;

    private final int purchaseState;

    private final String purchaseToken;

    private final String signature;

    private final List<String> productIds;

    private final boolean acknowledged;

    /**
     * Each field is kept apart from signedData, which the library parses them from, so b() need
     * not agree with a() or d().
     */
    public k_2(String orderId, String signedData, int purchaseState, String purchaseToken, String signature,
               List<String> productIds, boolean acknowledged) {
        this.orderId = orderId;
        this.signedData = signedData;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.productIds = productIds;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return signedData;
    }

    public int c() {
        return purchaseState;
    }

    public String d() {
        return purchaseToken;
    }

    public String e() {
        return signature;
    }

    public List<String> f() {
        return productIds;
    }

    public boolean g() {
        return acknowledged;
    }
}
