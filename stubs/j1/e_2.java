/*
 * Stand-in for the Play Billing Library's BillingClientStateListener (obfuscated j1.e_2):
 * a(result) when the connection set-up ends, b() when the service disconnects. See c_2.
 */
package j1;

public interface e_2 {

    void a(h_2 result);

    void b();
}
