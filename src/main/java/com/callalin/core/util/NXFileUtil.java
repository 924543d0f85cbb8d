package com.callalin.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NXFileUtil {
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
}
