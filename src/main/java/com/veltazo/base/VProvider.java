package com.veltazo.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

// Content provider to retrieve the application context
public class VProvider extends ContentProvider {

    /**
     * Set once in onCreate. A provider's onCreate runs before Application.onCreate, so this is
     * available early in startup.
     */
    public static Context appContext;

    /**
     * The provider serves no data; every data method returns 0 or null.
     */
    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        // no implementation required for this class
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // no implementation required for this class
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // no implementation required for this class
        return null;
    }

    @Override
    public boolean onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            appContext = ContextHelper.getRequiredContext(this);
        } else {
            appContext = getContext();
        }

        // early init
        RecordingManager.getInstance().init();

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // no implementation required for this class
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        // no implementation required for this class
        return 0;
    }
}
