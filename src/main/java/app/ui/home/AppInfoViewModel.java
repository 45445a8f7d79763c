/*
 * Helpers for the home screen. formatFileSize turns a file's byte length into a two-decimal string
 * in binary units, and openStoreListing opens this app's store page, falling back to a web page
 * when no app handles the market URI.
 */
package app.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppInfoViewModel extends ViewModel {
    public final String formatFileSize(File file) {
        Intrinsics.checkNotNullParameter(file, "$this$getFileSize");
        String str = "";
        // Locale.US fixes the decimal separator as '.', whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The thresholds are 1024², 1024³ and 1024⁴ bytes. Example: 1,536,000 bytes is at least
        // 1,048,576, so 1536000 / 1048576 = 1.4648 gives "1.46 Mb". A file of 0 bytes gives "0.00
        // Kb", and one of 1024⁴ bytes or more gets the empty string.
        if (((float) file.length()) < 1048576.0f) {
            StringBuilder sb = new StringBuilder();
            sb.append(decimalFormat.format(Float.valueOf(((float) file.length()) / 1024.0f)).toString());
            sb.append(" Kb");
            str = sb.toString();
        } else if (((float) file.length()) < 1.0737418E9f) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(decimalFormat.format(Float.valueOf(((float) file.length()) / 1048576.0f)).toString());
            sb2.append(" Mb");
            str = sb2.toString();
        } else if (((float) file.length()) < 1.09951163E12f) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(decimalFormat.format(Float.valueOf(((float) file.length()) / 1.0737418E9f)).toString());
            sb3.append(" Gb");
            str = sb3.toString();
        }
        return str;
    }

    public final void openStoreListing(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Uri parse = Uri.parse("market://details?id=" + context.getPackageName());
        Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(\"market://deta…=${context.packageName}\")");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // The store opens as its own document task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // If the web fallback also finds no handler, its ActivityNotFoundException is not caught
        // and reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // No store app installed: fall back to the web listing
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
