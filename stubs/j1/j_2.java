/*
 * Stand-in for the Play Billing Library's ConsumeResponseListener (obfuscated j1.j_2):
 * a(result, purchaseToken) answers c_2.b (consume). See c_2.
 */
package j1;

public interface j_2 {

    void a(h_2 result, String purchaseToken);
}
