/*
 * SwitchCompat that reports check changes through its own listener. It registers the platform
 * check-change listener once and forwards to that listener while the notify flag is true.
 * setCheckedState lowers the flag for a silent change.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch that tells its listener when it is checked or unchecked, unless set silently with
 * setCheckedState(checked, false).
 */
public class DroidSwitch extends SwitchCompat {

    private OnSwitchCheckedListener listener;
    /**
     * True except during a silent setCheckedState call.
     */
    private boolean notify = true;

    public DroidSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, isChecked) -> {
            if (notify && listener != null)
                listener.onSwitchChecked(this, isChecked);
        });
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    public void setCheckedState(boolean checked, boolean notify) {
        this.notify = notify;
        // The check-change callback runs synchronously inside setChecked, so it sees the flag set
        // just above; no callback fires if the state does not change.
        setChecked(checked);
        // Restored at once so user toggles after a silent set still notify.
        this.notify = true;
    }

    public interface OnSwitchCheckedListener {
        void onSwitchChecked(DroidSwitch droidSwitch, boolean isChecked);
    }
}
