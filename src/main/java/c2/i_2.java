package c2;

/**
 * Told when its owner starts (a), stops (e) and is destroyed.
 */
public interface i_2 {
    void a();

    void e();

    void onDestroy();
}
