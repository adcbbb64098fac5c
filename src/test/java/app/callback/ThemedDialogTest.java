/*
 * Builds a message dialog on a Robolectric activity, attaches a click listener, shows the dialog,
 * and checks three things: the default button labels, that a positive click reaches the listener,
 * and that the click closes the dialog.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dialog.DialogBuilderResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ThemedDialogTest {

    @Test
    public void theDialogShowsItsButtonsAndReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBuilderResult dialog = new DialogBuilderResult.DialogBuilder(activity).setMessage("Saved").build();
        // A one-element array lets the anonymous listener pass the clicked label back, since a
        // captured local must stay effectively final.
        String[] clicked = new String[1];
        dialog.setButtonListener(new DialogClickListener() {
            @Override
            public boolean onPositiveClick(Dialog d, View view) {
                clicked[0] = ((Button) view).getText().toString();
                return true;
            }

            @Override
            public boolean onNegativeClick(Dialog d, View view) {
                clicked[0] = "negative";
                return true;
            }
        });
        dialog.show();
        // Only the message was set on the builder, so "Cancel" here and "OK" below are labels the
        // builder supplies itself.
        assertEquals("Cancel", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so anything the click posted there has run before the listener's
        // record and isShowing are read.
        ShadowLooper.idleMainLooper();
        assertEquals("OK", clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
