/*
 * Stand-in for the Play Billing Library's PurchaseHistoryRecord (obfuscated j1.l_2). The stand-in
 * client (c_2) answers an empty history: only a test builds records and hands them to
 * c_2.setPurchaseHistoryForTesting. a() the signed data (original JSON), c() signature,
 * d() product ids.
 */
package j1;

import java.util.List;

public class l_2 {

    private final String signedData;

    private final String signature;

    private final List<String> productIds;

    /**
     * Unlike the library, the fields are not parsed from signedData, so they may disagree with it.
     */
    public l_2(String signedData, String signature, List<String> productIds) {
        this.signedData = signedData;
        this.signature = signature;
        this.productIds = productIds;
    }

    public String a() {
        return signedData;
    }

    public String c() {
        return signature;
    }

    public List<String> d() {
        return productIds;
    }
}
