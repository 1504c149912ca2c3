/*
 * Static helpers for app file storage: copying a file through channels, writing a bitmap as a JPEG
 * file, saving and loading objects as Gson JSON in app-private files, and choosing cache or app
 * directories. storeObject, getObject and removeObject all derive the file name from the key
 * through getFileNameForObject, so an object saved under a key is found only by that same key and
 * must be read back with a class matching what was written. Both directory lookups use external
 * storage only when it is mounted and the write permission is granted; otherwise they fall back to
 * the context's internal cache directory.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public final class StorageUtils {

    /**
     * Permission name checked by hasExternalStoragePermission; without it both directory lookups
     * skip external storage.
     */
    private static final String EXTERNAL_STORAGE_PERMISSION
            = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static final String INDIVIDUAL_DIR_NAME
            = "app_data";

    /**
     * Only static methods; the private constructor stops instances.
     */
    private StorageUtils() {
    }

    /**
     * Copies source into target through file channels; the target is created or truncated first.
     * Returns true only when the whole source was copied; false when it is missing, the target
     * cannot be written or the copy stops short.
     */
    public static boolean copy(final File source,
                               final File target) {

        boolean success = false;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // A single transferTo call may move fewer bytes than requested, so it is repeated
            // until the whole source has been moved.
            final long size = inChannel.size();
            long position = 0;
            while (position < size) {
                final long moved = inChannel.transferTo(position, size - position, outChannel);
                // A zero return ends the loop rather than retrying; position then stays below
                // size, so success below is false.
                if (moved <= 0) {
                    break;
                }
                position += moved;
            }
            // An empty source has size 0, skips the loop and still counts as copied, leaving an
            // empty target.
            success = position == size;
        } catch (final Exception e) {
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (final IOException e) {
                }
            }
            // Each stream is closed in its own try, so a failure closing the input still closes
            // the output; closing a stream also closes its channel.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (final IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns true once compress has succeeded and the
     * bytes are flushed. It returns false when the file cannot be opened, compress fails or writing fails.
     */
    public static boolean storeImage(final Bitmap imageData,
                                     final File file) {

        boolean success = false;
        BufferedOutputStream bos = null;
        try {
            // The result of delete is not used; opening the FileOutputStream below truncates an
            // existing file in any case.
            if (file.exists()) {
                file.delete();
            }

            final FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            // compress returns false when the bitmap cannot be encoded, and that result becomes
            // the return value.
            final boolean compressed = imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();

            /* Set success flag */
            success = compressed;
        } catch (final IOException e) {
                  /* Do nothing */
        } finally {
            // The bytes were flushed above, where a failure leaves success false; an IOException
            // here, on closing, is ignored.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (final IOException e2) {
                }
            }
        }

        return success;
    }

    /**
     * Key "avatar" maps to "object_avatar.dat" in the app's private files directory.
     */
    private static String getFileNameForObject(final String key) {
        return String.format("object_%s.dat", key);
    }

    /**
     * Serializes obj with Gson and writes it to the key's private file, replacing earlier content
     * because MODE_PRIVATE does not append. An IOException is rethrown unchecked, while getObject
     * hides its failures. The writer uses the platform default charset, the same one getObject
     * decodes with.
     */
    public static void storeObject(Context context, final String key, final Object obj) {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try {
            fos = context.openFileOutput(getFileNameForObject(key), Context.MODE_PRIVATE);

            String data = new Gson().toJson(obj);
            writer = new OutputStreamWriter(fos);
            writer.write(data);
            writer.flush();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (final IOException e) {
            }
        }
    }


    /**
     * Removing a key that has no file is silent; the boolean from deleteFile is not used.
     */
    public static void removeObject(Context context, final String key) {
        context.deleteFile(getFileNameForObject(key));
    }

    /**
     * Returns null when the key has no file, since openFileInput then throws
     * FileNotFoundException, an IOException caught below; Gson also yields null for empty content.
     */
    public static <T> T getObject(Context context,final String key, Class tClass) {
        final String fileName = getFileNameForObject(key);
        FileInputStream fis = null;
        T obj = null;
        try {
            fis = context.openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read call.
            byte[] input = new byte[fis.available()];
            fis.read(input, 0, input.length);
            String data = new String(input, Charset.defaultCharset());
            // The cast to T is unchecked, so a tClass that differs from the caller's T surfaces as
            // a ClassCastException where the result is assigned.
            obj = (T) new Gson().fromJson(data, tClass);
        } catch (IOException e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();

                }
            } catch (Exception ex) {
                //ignored...
            }
        }

        return obj;
    }

    /**
     * Preferred external location
     * @param context Context
     */
    public static File getCacheDirectory(final Context context) {

        File appCacheDir = null;

        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            // getExternalCacheDir returns null when it cannot create the directory, which leads to
            // the internal fallback below.
            appCacheDir = getExternalCacheDir(context);
            if (appCacheDir != null && !appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }

        /* Preferred internal location */
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        /* No valid directory exists */
        if (appCacheDir == null) {
            L.w("Can't define system cache directory! The app should be re-installed.");
        }

        return appCacheDir;
    }

    /**
     * Preferred external location
     * @param context Context
     */
    public static File getApplicationDirectory(final Context context) {

        File appDir = null;

        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            final File extDir = Environment
                    .getExternalStorageDirectory();
            // appDir is set even when mkdirs fails, so the internal fallback below applies only
            // when external storage is unmounted or not permitted.
            appDir = new File(extDir.getAbsolutePath(), "Geeking");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }

    /* Preferred internal location */
        if (appDir == null) {
            appDir = context.getCacheDir();
        }

    /* No valid directory exists */
        if (appDir == null) {
            L.w("Can't define system cache directory! The app should be re-installed.");
        }

        return appDir;
    }

    /**
     * Builds Android/data/<package>/cache under the external storage root. On first creation it
     * adds an empty .nomedia file so media scanners skip the folder; a failure there is only
     * logged and the directory is still returned. Null comes back only when mkdirs fails.
     */
    private static File getExternalCacheDir(final Context context) {
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()),
                "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                L.w( "Unable to create external cache directory");
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                L.i( "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    /**
     * checkCallingOrSelfPermission passes when either this app or an IPC caller holds the
     * permission.
     */
    private static final boolean hasExternalStoragePermission(
            final Context context) {
        final int perm = context
                .checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return (perm == PackageManager.PERMISSION_GRANTED);
    }
}
