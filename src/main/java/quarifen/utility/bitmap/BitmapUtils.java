/*
 * Writes a Bitmap to a file and loads one fixed image from the app assets. saveBitmapToFile
 * returns the file's absolute path only when compress reports success, and null on failure or
 * exception. getAssetToBitmap returns the decoded asset, or null if it can't be opened or decoded.
 */
package quarifen.utility.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static String saveBitmapToFile(Bitmap bitmap, String dirPath, String filename, Bitmap.CompressFormat format) {

        File fileDir = new File(dirPath);
        File file = new File(fileDir, filename);

        if (!fileDir.exists()) {
            // mkdir creates only the last directory level. If a parent is missing, the file can't
            // be created, the exception is caught, and null is returned.
            fileDir.mkdir();
        }
        try {
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest. Lossless formats such as PNG ignore this value.
            boolean saved = bitmap.compress(format, 100, fos);

            fos.close();
            if (saved) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {

        }
        // Writing failed: no path.
        return null;
    }

    public static Bitmap getAssetToBitmap(Context context){
        AssetManager as = context.getAssets();
        InputStream is = null;
        Bitmap bm = null;
        try {
             is = as.open("1.jpg");
             bm = BitmapFactory.decodeStream(is);
             is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return bm;
    }
}
