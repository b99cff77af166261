/*
 * Writes a Bitmap as a JPEG file under the app's private files directory and returns whether it
 * was written.
 */
package com.fenlavan.inc.cnssap.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures in the application's files, under MyAppCnssap/Images.
 */
public class UtilFile {

    public static boolean saveToInternalStorage(Context context, Bitmap bitmap, String name) {
        File directory = new File(context.getFilesDir(), "MyAppCnssap/Images");
        // The result is not checked; if the folder cannot be made, opening the stream throws and
        // the method returns false.
        directory.mkdirs();
        // A file with the same name is overwritten, and try-with-resources closes the stream even
        // when compress fails.
        try (FileOutputStream fos = new FileOutputStream(new File(directory, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
