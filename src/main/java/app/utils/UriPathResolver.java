package app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class UriPathResolver {
    private UriPathResolver() {
    }

    // The file path of a MediaStore content URI (its _data column), or null.
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex("_data");
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
