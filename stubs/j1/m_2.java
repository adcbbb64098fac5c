/*
 * Stand-in for the Play Billing Library's PurchaseHistoryResponseListener (obfuscated j1.m_2):
 * a(result, records) answers c_2.g (purchase history). See c_2.
 */
package j1;

import java.util.List;

public interface m_2 {

    void a(h_2 result, List<l_2> records);
}
