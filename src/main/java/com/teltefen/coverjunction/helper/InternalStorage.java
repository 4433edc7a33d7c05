/*
 * Keeps data in app-private storage. writeCategories serializes each CategoryRow, in list order,
 * into one object stream that replaces the named file. readCategories deserializes rows back until
 * the stream ends or fails, and returns whatever it has read by then. saveToInternalStorage writes
 * a bitmap to a fixed file in the imageDir directory.
 */
package com.teltefen.coverjunction.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;

import com.teltefen.coverjunction.objects.CategoryRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class InternalStorage {

    private final static String TAG = "InternalStorage";

    /**
     * Default filename for the category pair; reading and writing must use the same name.
     */
    public static final String categoriesFile = "categories_file";

    // Read/Write internal with categories (AllCategoriesFragment)
    public static ArrayList<CategoryRow> readCategories(String filename, Context context) {
        CategoryRow category;
        ArrayList<CategoryRow> categories = new ArrayList<CategoryRow>();

        ObjectInputStream is = null;
        FileInputStream fis = null;
        // Any failure returns what was read so far: a missing file gives an empty list, and a
        // corrupt or mismatched object stops the loop with the earlier rows kept.
        try {
            fis = context.openFileInput(filename);
            is = new ObjectInputStream(fis);
            //read categories until the end of the file
            while (null != (category = (CategoryRow) is.readObject())) {
                // The loop normally ends when readObject throws at end of file, not on a null; the
                // empty catch absorbs that exception and the collected list is returned.
                categories.add(category);
            }

        } catch (Exception ex) {
        } finally {
            // Closing the object stream also closes fis underneath it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                // A file too short for the stream header leaves is null, and only fis is open.
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return categories;


    }

    public static void writeCategories(String filename, Context context, ArrayList<CategoryRow> categories) {
        //write categories
        ObjectOutputStream os = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates any existing file, so each write replaces the whole saved
            // list. An empty list leaves only the stream header, which reads back as an empty
            // list.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            for (int i = 0; i < categories.size(); i++) {
                os.writeObject(categories.get(i));
            }
            // Logged at error level even on success.
            Log.e(TAG, "wrote programs to internal memory programs.length " + categories.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            } else if (fos != null) {
                // A failed stream header write leaves os null, and only fos is open.
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // Saves the profile picture to the app's internal imageDir and returns the directory path
    public static String saveToInternalStorage(Bitmap bitmapImage, Context context) {
        ContextWrapper cw = new ContextWrapper(context);

        // getDir creates imageDir, under the app's private data directory, if it does not exist.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            // Each call overwrites profile.jpg; the data is PNG-encoded, and PNG ignores the
            // quality value of 100 because it is lossless.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        // The directory path is returned even if the write failed, so the return value does not
        // signal success.
        return directory.getAbsolutePath();
    }

}
