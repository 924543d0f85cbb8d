/*
 * Copies streams into files, turns a content URI into a readable file in the app cache directory,
 * and encodes a file's bytes as Base64. copyToFile reports an IO failure by returning false,
 * copyFile passes that on, and uriToFile turns it into an IOException.
 */
package com.callalin.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NXFileUtil {
    /**
     * Reads 64 KiB chunks until read returns -1, and always closes the output; closing the input
     * stream is left to the caller.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[0x10000];
                for (int bytesRead; (bytesRead = inputStream.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static boolean copyFile(File sourceFile, File destFile) {
        boolean isSuccess;
        try {
            // A source that cannot be opened also yields false rather than an exception.
            InputStream inputStream = new FileInputStream(sourceFile);
            try {
                isSuccess = copyToFile(inputStream, destFile);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * file:// 은 그 파일, content:// 은 내용을 cache 폴더에 같은 이름으로 복사한 파일
     */
    public static File uriToFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }

        // Starts from the last path segment and replaces it with the provider's display name when
        // the query returns one.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }

        // getName drops any directory part, so "a/b.txt" is written as "b.txt" in the cache
        // directory, overwriting a file of that name.
        File file = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            if (!copyToFile(in, file)) {
                throw new IOException("cannot copy " + uri);
            }
        } finally {
            in.close();
        }
        return file;
    }

    // 파일 내용의 base64 문자열
    public static String fileToString(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[0x10000];
            for (int bytesRead; (bytesRead = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            in.close();
        }
        // The whole file is held in memory, and NO_WRAP gives one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
