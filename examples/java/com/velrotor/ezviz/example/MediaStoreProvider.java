/*
 * Stands in for the system media store under Robolectric. insert keeps a copy of each row in
 * memory and answers with an id counting from 1. update merges new values into the row with that
 * id, and openFile opens, creating it if needed, a file named by the id in the cache's media
 * folder. Query, type and delete do nothing.
 */
package com.velrotor.ezviz.example;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's media store, which Robolectric lacks: each inserted entry is a row in memory with
 * a file of its own, so the host can show what the plug-in saved to the album.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The row with id n sits at index n-1. insert and update lock the provider, so readers on
     * other threads lock it too.
     */
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // The id is the list size after adding, so the first row gets 1 and the third gets 3.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An id outside 1 to the row count throws IndexOutOfBoundsException.
        rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // MODE_CREATE is added to the caller's mode so a fresh id can be written before its file
        // exists.
        return ParcelFileDescriptor.open(file((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    File file(int id) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
