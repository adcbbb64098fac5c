/*
 * Opens the system chooser for outgoing text: either a mail with recipients, subject and body, or
 * plain text for any app that accepts it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailIntentHelper {

    public static void sendEmail(Context context, String[] to, String subject, String body) {
        // SENDTO with a bare mailto: URI limits the choice to mail apps; the subject is also used
        // as the chooser title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
