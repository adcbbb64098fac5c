/*
 * Stand-in for the Play Billing Library's PurchasesUpdatedListener (obfuscated j1.n_2):
 * q(result, purchases) ends each purchase attempt (c_2.e). See c_2.
 */
package j1;

import java.util.List;

public interface n_2 {

    void q(h_2 result, List<k_2> purchases);
}
