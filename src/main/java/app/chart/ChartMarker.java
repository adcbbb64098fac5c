/*
 * Chart marker base that inflates widget_chart_marker, keeps its marker TextView, and returns an
 * offset of minus half its width and minus 1.1 times its height.
 */
package app.chart;

import android.content.Context;
import android.widget.TextView;

import com.obdeto.weighttracker.R;

import u4.h_2;

public abstract class ChartMarker extends h_2 {

    d5.c_2 offset;
    TextView markerText;

    public ChartMarker(Context context) {
        super(context, R.layout.widget_chart_marker);
        markerText = findViewById(R.id.marker);
    }

    @Override
    public d5.c_2 d() {
        // The offset is computed once and cached, so it uses the view's size at the first call,
        // e.g. 100x40 gives (-50, -44).
        if (offset == null) {
            offset = new d5.c_2(-(getWidth() / 2.0f), -getHeight() * 1.1f);
        }
        return offset;
    }

    public TextView getMarkerText() {
        return markerText;
    }
}
