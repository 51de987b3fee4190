/*
 * Tests for, reads and writes small UTF-8 text files by name in getExternalFilesDir(null);
 * failures are logged and give null or false. isExist and read take the caller's context, while
 * writeExteralFile uses the application from FYAPP.
 */
package com.brivania.core.utils;

import android.content.Context;

import com.brivania.core.base.FYAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Small text files in the application's external files folder.
 */
public class FYFileUtil {

    public static boolean isExist(String fileName, Context context) {
        return new File(context.getExternalFilesDir(null), fileName).exists();
    }

    public static String read(String fileName, Context context) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the whole file and filled by one read call; Math.max keeps
            // the length from going negative when read returns -1.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return new String(data, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            FYLog.d("read:" + e.getMessage());
            return null;
        }
    }

    public static boolean writeExteralFile(String fileName, String content) {
        File file = new File(FYAPP.getInstance().getApplication().getExternalFilesDir(null), fileName);
        // Opening without append replaces any earlier content; a null content throws inside the
        // try and returns false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            FYLog.d("writeExteralFile:" + e.getMessage());
            return false;
        }
    }
}
