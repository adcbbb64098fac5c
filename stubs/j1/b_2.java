/*
 * Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener (obfuscated j1.b_2):
 * a(result) answers c_2.a (acknowledge). See c_2.
 */
package j1;

public interface b_2 {

    void a(h_2 result);
}
