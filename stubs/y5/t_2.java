package y5;

import b6.d2_2;

/**
 * Stand-in for the Google Mobile Ads SDK's service registry (the ad service is not rebuilt): its
 * utilities (r) and the app-settings store (q().h()).
 */
public final class t_2 {
    private static final t_2 instance = new t_2();
    private static final d2_2 utilities = new d2_2();
    private final Settings settings = new Settings();

    /** The ad SDK's app settings, as the JSON the ad server sent. */
    public static final class Settings {
        public String json;

        public void U(String json) {
            this.json = json;
        }
    }

    public static d2_2 r() {
        return utilities;
    }

    public static t_2 q() {
        return instance;
    }

    public Settings h() {
        return settings;
    }
}
