package y5;

/**
 * Stand-in for the Google Mobile Ads SDK's latency owner (the ad service is not rebuilt): it holds
 * the logger that app.ads.EventLoggerBridge passes elapsed times to.
 */
public class i_2 {

    public interface Logger {
        void e(int operationId, long elapsedMillis, String extra);

        void d(int operationId, long elapsedMillis);
    }

    private final Logger logger;

    public i_2(Logger logger) {
        this.logger = logger;
    }

    public static Logger i(i_2 owner) {
        return owner.logger;
    }
}
