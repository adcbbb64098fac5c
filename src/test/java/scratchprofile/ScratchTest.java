package scratchprofile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        long now = System.currentTimeMillis();
        System.out.println("DBG2 " + now + " " + android.text.format.DateUtils.isToday(now) + " " + java.util.TimeZone.getDefault().getID() + " " + android.text.format.DateUtils.isToday(now - 1000) + " " + new java.util.Date(now));
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        System.out.println("DBG3 " + android.text.format.DateUtils.isToday(now));
    }
}
