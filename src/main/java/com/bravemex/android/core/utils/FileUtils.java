/*
 * Reads, writes and deletes files in the app's private internal storage directory. Failures are
 * logged rather than thrown: the byte reader returns null, the string reader returns whatever it
 * read so far (empty if nothing), and the writers return nothing.
 */
package com.bravemex.android.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static byte[] readByte(Context context, final String filename) {

        try {
            InputStream is = context.openFileInput(filename);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Copies the stream through a 1 KB buffer until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }

            is.close();

            return bos.toByteArray();

        } catch (Resources.NotFoundException e) {
            Log.e(FileUtils.class.getSimpleName(), "Could not find file!", e);
        } catch (IOException e) {
            // A missing file makes openFileInput throw FileNotFoundException, which is an
            // IOException, so it is logged here and null is returned.
            Log.e(FileUtils.class.getSimpleName(), e.getMessage());
        }
        return null;
    }

    public static String read(Context context, final String filename) {
        String buffer = "";

        try {
            InputStream is = context.openFileInput(filename);
            // The buffer is sized from available(), the bytes readable without blocking; each
            // chunk is decoded with the platform default charset and appended until read returns 0
            // or -1, so with available() at 0 the array is empty, read returns 0 and the result is
            // "".
            byte[] bs = new byte[is.available()];
            int length = 0;

            while ((length = is.read(bs)) > 0) {
                buffer += new String(bs, 0, length);
            }

            is.close();

        } catch (Resources.NotFoundException e) {
            Log.e(FileUtils.class.getSimpleName(), "Could not find file!", e);
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage());
        }

        return buffer;
    }

    public static void write(Context context, final String filename, final byte[] content) {
        try {
            // MODE_PRIVATE creates the file or replaces its contents, and the file is readable
            // only by this app.
            OutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
            os.write(content);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            Log.e(FileUtils.class.getSimpleName(), "Could not find file!", e);
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage());
        }
    }

    public static void write(Context context, final String filename, final String content) {
        try {
            OutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one read decodes with.
            os.write(content.getBytes());
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            Log.e(FileUtils.class.getSimpleName(), "Could not find file!", e);
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage());
        }
    }

    public static boolean delete(Context context, final String filename) {
        // The name resolves against the same files directory that openFileInput and openFileOutput
        // use; returns false when the file is absent or cannot be deleted.
        File file = new File(context.getFilesDir(), filename);

        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }
}
