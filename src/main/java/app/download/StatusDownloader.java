/*
 * Saves and shares status files. downloadFile asks for the storage write permission through Dexter
 * and, once it is granted, copies the file. On API 29 and up the copy goes into MediaStore's
 * Downloads collection, and below that it is a direct channel copy into
 * AppConstants.getDownloadDir(). When a file of that name already exists in that folder, only a
 * message is shown. After a copy the media scanner is asked to index the result and the static
 * AppPreferences.refreshNeeded flag is left raised. shareFile sends a file through a FileProvider
 * content URI, optionally aimed at a WhatsApp package.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.download.whmedia.status.save.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.constants.AppConstants;
import app.utils.AppPreferences;
import app.utils.UriPathResolver;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class StatusDownloader extends ViewModel {
    /**
     * Returns once check() has started the request; the copy runs later in onPermissionGranted, so
     * its failures surface in that callback and not to the caller of this method.
     */
    public final void downloadFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        Dexter.withContext(context).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                if (permissionDeniedResponse != null) {
                    permissionDeniedResponse.getRequestedPermission();
                }
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                // Any failure in the copy, including checked IOExceptions from the streams and
                // channels, is caught at the end and rethrown unchanged through sneakyThrow.
                try {
                    File downloadDir = AppConstants.getDownloadDir();
                    File copyFile = new File(downloadDir, file.getName());
                    // The duplicate test checks getDownloadDir() for the same file name on every
                    // API level, including the MediaStore branch.
                    if (copyFile.exists()) {
                        String string = context.getResources().getString(R.string.status_already_downloaded);
                        Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr…tatus_already_downloaded)");
                        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                    } else {
                        // Set before the copy starts; the Saved tab clears it when it reloads.
                        AppPreferences.refreshNeeded = true;
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Android 10+: write the copy into Downloads through MediaStore
                            ContentResolver contentResolver = context.getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put("_display_name", file.getName());
                            // Example: for /x/a.mp4 the extension is "mp4", which maps to
                            // video/mp4. getFileExtensionFromUrl can return an empty string for
                            // names with characters outside its URL pattern, such as spaces, and a
                            // null extension stores a null MIME type.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                            values.put("mime_type",
                                    extension != null
                                            ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null);
                            values.put("_size", Long.valueOf(file.length()));
                            values.put("relative_path", AppConstants.downloadRelativePath);
                            // A pending flag of 0 makes the row visible at once, while the bytes
                            // are still being written below.
                            values.put("is_pending", Integer.valueOf(0));
                            // A null uri, meaning the insert was refused, skips the copy, the scan
                            // and the message, but refreshNeeded has already been set.
                            Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                            if (uri != null) {
                                try (OutputStream stream = contentResolver.openOutputStream(uri);
                                     BufferedInputStream inputStream =
                                            new BufferedInputStream(new FileInputStream(file.getAbsoluteFile()))) {
                                    // Copies in 1 KB chunks. read returns -1 at end of file, and
                                    // only the bytes actually read are written, so a short last
                                    // chunk of, say, 300 bytes is not padded.
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int read = inputStream.read(buffer, 0, 1024);
                                        if (read == -1) {
                                            break;
                                        }
                                        if (stream != null) {
                                            stream.write(buffer, 0, read);
                                        }
                                    }
                                    if (stream != null) {
                                        stream.flush();
                                    }
                                    // The scan broadcast needs a file path, so the content URI is
                                    // resolved back to one through UriPathResolver.
                                    String path = String.valueOf(UriPathResolver.getPath(context, uri));
                                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    intent.setData(Uri.fromFile(new File(path)));
                                    context.sendBroadcast(intent);
                                    String string = context.getResources().getString(R.string.status_downloaded);
                                    Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr…string.status_downloaded)");
                                    Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (!downloadDir.exists()) {
                                downloadDir.mkdir();
                            }
                            // mkdir creates only one level, and copyFile's parent is downloadDir
                            // itself, so this retries it after creating the level above. Example:
                            // for /a/b/c with /a/b missing, the first mkdir fails, then /a/b and
                            // /a/b/c are made in turn, provided /a exists.
                            if (copyFile.getParentFile() != null) {
                                File parentFile = copyFile.getParentFile();
                                if (!parentFile.exists()) {
                                    File parentFile1 = copyFile.getParentFile();
                                    if (parentFile1 != null) {
                                        File grandParentFile = parentFile1.getParentFile();
                                        if (grandParentFile != null) {
                                            grandParentFile.mkdir();
                                        }
                                    }
                                    File parentFile2 = copyFile.getParentFile();
                                    if (parentFile2 != null) {
                                        parentFile2.mkdir();
                                    }
                                }
                            }
                            FileChannel source = new FileInputStream(file).getChannel();
                            Intrinsics.checkNotNullExpressionValue(source, "FileInputStream(file).channel");
                            // FileOutputStream creates copyFile, or truncates it if it exists.
                            // Both channels are closed whether or not the copy succeeds; the
                            // scan and the message follow a finished copy only.
                            try (FileChannel destination = new FileOutputStream(copyFile).getChannel()) {
                                Intrinsics.checkNotNullExpressionValue(destination, "FileOutputStream(copyFile).channel");
                                // Copies from position 0 for the source's current size; an empty
                                // source leaves an empty copyFile.
                                source.transferTo(0L, source.size(), destination);
                            } finally {
                                source.close();
                            }
                            // Unlike the MediaStore branch, this scan uses copyFile's path
                            // directly.
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(Uri.fromFile(copyFile));
                            context.sendBroadcast(intent);
                            String string = context.getResources().getString(R.string.status_downloaded);
                            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr…string.status_downloaded)");
                            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // No rationale is shown; the request goes straight on to the system dialog.
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                }
            }

            // Rethrows checked exceptions unchanged without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).check();
    }

    /**
     * The intent is started without a chooser, so the system's own resolution picks the target or
     * asks the user for one.
     */
    public final void shareFile(Context context, File file, boolean toWhatsApp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for this app; getUriForFile throws IllegalArgumentException when the file lies
        // outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intrinsics.checkNotNullExpressionValue(uri, "FileProvider.getUriForFi…           file\n        )");
        Intent intent = new Intent();
        if (toWhatsApp) {
            PackageManager packageManager = context.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
            // WhatsApp Business wins when both apps are installed. getPackageInfo throws
            // NameNotFoundException for an absent package, which leaves the flag false. If the
            // chosen package is not installed, startActivity throws ActivityNotFoundException.
            boolean businessInstalled = false;
            try {
                packageManager.getPackageInfo("com.whatsapp.w4b", 0);
                businessInstalled = true;
            } catch (PackageManager.NameNotFoundException unused) {
            }
            if (businessInstalled) {
                intent.setPackage("com.whatsapp.w4b");
            } else {
                intent.setPackage("com.whatsapp");
            }
        }
        intent.setAction("android.intent.action.SEND");
        // The receiving app may open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("*/*");
        context.startActivity(intent);
    }
}
