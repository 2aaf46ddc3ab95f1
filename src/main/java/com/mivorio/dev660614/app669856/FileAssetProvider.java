package com.mivorio.dev660614.app669856;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

// Content provider serving files from the application's assets
public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Build error message for cases when FileNotFoundException is to be thrown
     *
     * @param uri the requested URI
     * @return the error message
     */
    private static String buildErrorMessage(Uri uri) {
        // The URI is the format argument of the app's error string.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * The asset path is the URI path without its leading slash; null when the URI has no path.
     */
    private static String assetPathOf(Uri uri) {
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    }

    @Override
    public boolean onCreate() {
        // grab AssetFile Manager for provider
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // not supported
        return 0;
    }

    /**
     * Every URI is reported as JPEG, whatever its extension.
     */
    @Override
    public String getType(Uri uri) {
        // everything opened is JPEG
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // not supported
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        // The path after the leading slash is the asset path, e.g. /img/a.jpg opens asset
        // img/a.jpg.
        String assetPath = assetPathOf(uri);

        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }


        AssetFileDescriptor assetFileDescriptor = null;

        try {

            // openFd only works for assets stored uncompressed in the package. Compressed ones
            // throw and surface as FileNotFoundException.
            assetFileDescriptor = assetManager.openFd(assetPath);

        } catch (IOException ex) {

            // The ContentProvider contract only lets this method throw FileNotFoundException, so
            // IOException is converted.
            throw new FileNotFoundException(buildErrorMessage(uri));

        }

        return assetFileDescriptor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // not supported
        return null;
    }

    /**
     * Same lookup as openAssetFile. The MIME filter and options are ignored.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        String assetPath = assetPathOf(uri);

        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }


        AssetFileDescriptor assetFileDescriptor = null;

        try {

            assetFileDescriptor = assetManager.openFd(assetPath);

        } catch (IOException ex) {

            throw new FileNotFoundException(buildErrorMessage(uri));

        }

        return assetFileDescriptor;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        MatrixCursor cursor;

        // Try and get the uri filename and its size to return in the cursor.
        String assetPath = assetPathOf(uri);
        // 0 means size unknown: the asset could not be opened, or it is empty.
        long length = 0;

        if (assetPath != null) {

            AssetFileDescriptor assetFileDescriptor = null;

            try {

                assetFileDescriptor = assetManager.openFd(assetPath);

                if (assetFileDescriptor != null) {

                    length = assetFileDescriptor.getLength();

                }

            } catch (IOException e) {
                length = 0;
            }

            // The descriptor was opened only to read its length. Close it so it does not stay
            // open.
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    // the length is already known, a failed close does not change it
                }
            }
        }

        final String[] columnSet;

        // When the size is unknown the _size column is left out entirely rather than reported as
        // 0.
        if (length == 0) {

            columnSet = new String[] {
                    "_display_name",
                    "mime_type",
                    "_data"
            };

        } else {

            columnSet = new String[] {
                    "_display_name",
                    "_size",
                    "mime_type",
                    "_data"
            };
        }


        // Create a cursor with a single row describing the asset; the size column is present only when known.
        cursor = new MatrixCursor(columnSet);


        if (length == 0) {

            // Both _display_name and _data carry the last path segment, not a filesystem path.
            final Object[] columnValues = {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };

            cursor.addRow(columnValues);

        } else {

            final Object[] columnValues = {
                    uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };

            cursor.addRow(columnValues);

        }


        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // not supported
        return 0;
    }
}
