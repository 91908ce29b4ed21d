package quarifen.utility.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A saved file's path; no path when the file can't be written (its folder can't be made).
    @Test
    public void givesThePathOnlyOfAWrittenFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String dir = folder.getRoot().getPath();
        String path = BitmapUtils.saveBitmapToFile(bitmap, dir, "a.png", Bitmap.CompressFormat.PNG);
        assertEquals(new File(dir, "a.png").getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
        assertNull(BitmapUtils.saveBitmapToFile(bitmap, dir + "/missing/inner", "b.png", Bitmap.CompressFormat.PNG));
    }
}
