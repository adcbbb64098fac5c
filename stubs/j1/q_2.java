/*
 * Stand-in for the Play Billing Library's SkuDetailsResponseListener (obfuscated j1.q_2):
 * a(result, products) answers c_2.h (product details). See c_2.
 */
package j1;

import java.util.List;

public interface q_2 {

    void a(h_2 result, List<o_2> products);
}
