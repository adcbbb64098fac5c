/*
 * Stand-in for MPAndroidChart's MarkerView (obfuscated u4.h_2), written from the app's callers: a
 * layout the chart draws at the highlighted entry, moved by the offset d() gives.
 */
package u4;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class h_2 extends RelativeLayout {

    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** refreshContent: subclasses fill the views; the chart measures and lays them out after. */
    public void b(v4.j_2 entry, x4.c_2 highlight) {
    }

    /** getOffset from the entry's point, in pixels. */
    public d5.c_2 d() {
        // Always zero here; the library returns the offset given to setOffset, zero by default.
        return new d5.c_2(0f, 0f);
    }
}
