/*
 * Groups file and stream helpers: closing while ignoring IOException, preparing an external cache
 * directory, sizing files in whole megabytes, and building FileProvider content URIs. It also
 * reads a stream fully as UTF-8 text, URL-encodes and decodes in UTF-8, and writes a string to a
 * path. On a handled failure the helpers log or swallow the error and then return the input
 * unchanged, false, or null.
 */
package app.viewer.helper;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean ensureExternalCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        boolean success = false;
        if (cacheDir == null) {
            // Fall back to a "cache" folder beside the external files dir
            cacheDir = context.getExternalFilesDir("");
            if (cacheDir != null) {
                cacheDir = new File(cacheDir.getParentFile(), "cache");
            }
        }
        if (cacheDir != null) {
            // Success only means a directory path was found; the mkdirs result is not checked.
            cacheDir.mkdirs();
            success = true;
        }
        return success;
    }

    public static int getFileSizeMb(File file) {
        // Integer division truncates, so 3,000,000 bytes reports 2.
        int fileSize = (int) (file.length() / (1024 * 1024));
        return fileSize;
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(context, "app.cybrook.viewer.provider", file);
    }

    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int nRead;
            byte[] data = new byte[4096];
            while (-1 != (nRead = inputStream.read(data))) {
                outputStream.write(data, 0, nRead);
            }
            outputStream.flush();
        } finally {
            // Both streams are closed even when a read fails. Closing a ByteArrayOutputStream has
            // no effect, so the toString call below still sees every byte written.
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);            
        }
        return outputStream.toString("UTF-8");
    }
    
    public static String urlDecode(String str) {
        String encodedStr = str;
        try {
            // If UTF-8 were reported unsupported, the input string is returned unchanged after
            // logging.
            encodedStr = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e.toString());
        }
        return encodedStr;
    }

    public static String urlEncode(String str) {
        String encodedStr = str;
        try {
            encodedStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e.toString());
        }
        return encodedStr;
    }

    public static File writeFile(Context context, String path, String content) {
        File file = null;
        FileOutputStream fileOutput = null;
        try {
            file = new File(path);
            fileOutput = new FileOutputStream(path);
            // getBytes uses the platform default charset, not an explicit one.
            fileOutput.write(content.getBytes());
            fileOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.closeQuietly(fileOutput);
            return null;
        }
        return file;
    }
}
