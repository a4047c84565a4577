// Stand-in, for tests, for the host's MediaStore images table: rows of _id and _data (a file's path).
package com.bririvio.saludostodoslosdias;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the two calls a media insert makes: insert appends a path and query looks up a path's id.
 * Ids are list positions counted from 1, so the first path inserted gets id 1 and the third gets
 * id 3.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Paths in insert order; index i holds the row whose id is i + 1.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
        for (int id = 1; id <= paths.size(); id++) {
            // Only a selection that trims to exactly "_data=?" matches; any other selection
            // returns an empty cursor. A path inserted twice yields a row for each copy.
            if (selection.trim().equals(MediaStore.Images.Media.DATA + "=?") && paths.get(id - 1).equals(selectionArgs[0])) {
                cursor.addRow(new Object[] { id });
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The new row's id is the list size after the add, the same id that query later reports
        // for this path.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
