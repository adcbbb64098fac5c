/*
 * Stand-in for the Play Billing Library's SkuDetails (obfuscated j1.o_2): one product of the
 * stand-in's local catalogue (c_2). a() the formatted price, b() the price in micros, c() the
 * currency code, d() the product id.
 */
package j1;

public class o_2 {

    private final String productId;

    final String productType;

    private final String price;

    private final long priceMicros;

    private final String currencyCode;

    /**
     * The fields are set directly, not parsed from a JSON string as in the library.
     */
    o_2(String productId, String productType, String price, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String a() {
        return price;
    }

    public long b() {
        return priceMicros;
    }

    public String c() {
        return currencyCode;
    }

    public String d() {
        return productId;
    }
}
