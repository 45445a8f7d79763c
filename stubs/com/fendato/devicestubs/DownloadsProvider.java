// Stand-in for the device's media provider (authority "media"), which Robolectric lacks, for the MediaStore
// collections an app writes to (MediaStore.Downloads and the files/images/video/audio collections). Rows
// live in memory; each row's file is <external storage>/<relative_path>/<_display_name>. Registered by the
// host (tests, start command) for authority "media", never by app code. Selection and sort order are
// not applied: a collection query returns every row of that collection, in insertion order.
package com.fendato.devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadsProvider extends ContentProvider {
    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.IS_PENDING,
            MediaStore.MediaColumns.DATA,
    };

    private static final class Row {
        final long id;
        final String collection;
        final File file;
        final ContentValues values;

        Row(long id, String collection, File file, ContentValues values) {
            this.id = id;
            this.collection = collection;
            this.file = file;
            this.values = values;
        }
    }

    private final Map<Long, Row> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String collection = collectionOf(uri);
        if (collection == null || itemIdOf(uri) != -1) {
            throw new IllegalArgumentException("Unsupported uri for insert: " + uri);
        }
        ContentValues stored = values == null ? new ContentValues() : new ContentValues(values);
        String name = stored.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String relativePath = normalizeRelativePath(stored.getAsString(MediaStore.MediaColumns.RELATIVE_PATH),
                collection);
        stored.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        stored.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath), name);
        long id = nextId++;
        rows.put(id, new Row(id, collection, file, stored));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Row row : matching(uri)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columnValue(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        long id = itemIdOf(uri);
        Row row = id == -1 ? null : rows.get(id);
        return row == null ? null : row.values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** Opens (creating the parent folders) the file of the row that the item uri names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file;
        synchronized (this) {
            long id = itemIdOf(uri);
            Row row = id == -1 ? null : rows.get(id);
            if (row == null) {
                throw new FileNotFoundException("No item at " + uri);
            }
            file = row.file;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Deletes the rows the uri names (one item, or a whole collection) together with their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Row> doomed = matching(uri);
        for (Row row : doomed) {
            rows.remove(row.id);
            row.file.delete();
        }
        return doomed.size();
    }

    /** Stores the given values on the rows the uri names; a row's name and folder (its file) stay as inserted. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Row> changed = matching(uri);
        if (values != null) {
            ContentValues kept = new ContentValues(values);
            kept.remove(MediaStore.MediaColumns._ID);
            kept.remove(MediaStore.MediaColumns.DISPLAY_NAME);
            kept.remove(MediaStore.MediaColumns.RELATIVE_PATH);
            kept.remove(MediaStore.MediaColumns.DATA);
            for (Row row : changed) {
                row.values.putAll(kept);
            }
        }
        return changed.size();
    }

    private List<Row> matching(Uri uri) {
        List<Row> result = new ArrayList<>();
        String collection = collectionOf(uri);
        if (collection == null) {
            return result;
        }
        long id = itemIdOf(uri);
        for (Row row : rows.values()) {
            if ((id == -1 || row.id == id) && inCollection(row, collection)) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean inCollection(Row row, String collection) {
        String mime = row.values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        switch (collection) {
            case "file":
                return true;
            case "images":
                return row.collection.equals(collection) || (mime != null && mime.startsWith("image/"));
            case "video":
                return row.collection.equals(collection) || (mime != null && mime.startsWith("video/"));
            case "audio":
                return row.collection.equals(collection) || (mime != null && mime.startsWith("audio/"));
            default:
                return row.collection.equals(collection);
        }
    }

    private static Object columnValue(Row row, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return row.id;
            case MediaStore.MediaColumns.DATA:
                return row.file.getAbsolutePath();
            case MediaStore.MediaColumns.SIZE:
                return row.file.exists() ? Long.valueOf(row.file.length())
                        : row.values.getAsLong(MediaStore.MediaColumns.SIZE);
            case MediaStore.MediaColumns.IS_PENDING:
                Integer pending = row.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
                return pending == null ? 0 : pending;
            default:
                return row.values.get(column);
        }
    }

    /** content://media/<volume>/<collection>[/...][/<id>]: the collection segment, or null. */
    private static String collectionOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 ? segments.get(1) : null;
    }

    /** The trailing row id of an item uri, or -1 for a collection uri. */
    private static long itemIdOf(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null) {
            return -1;
        }
        try {
            return Long.parseLong(last);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "Download/Folder" and "/Download/Folder/" both become "Download/Folder/"; none gives the collection's default. */
    private static String normalizeRelativePath(String relativePath, String collection) {
        String path = relativePath;
        if (path == null || path.isEmpty()) {
            switch (collection) {
                case "images":
                    path = Environment.DIRECTORY_PICTURES;
                    break;
                case "video":
                    path = Environment.DIRECTORY_MOVIES;
                    break;
                case "audio":
                    path = Environment.DIRECTORY_MUSIC;
                    break;
                default:
                    path = Environment.DIRECTORY_DOWNLOADS;
                    break;
            }
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.endsWith("/") ? path : path + "/";
    }
}
