/*
 * Walks the app from its launch Intent through each activity it starts, at most ten, and saves a
 * numbered PNG of every screen into dir. Each step builds the activity, lets the main looper and
 * clock run, saves a shot, and acts on the guide or the main screen. It then takes the next
 * started Intent from Robolectric's shadow, and no next Intent ends the walk. BackendStub is
 * started first and its URL put in the bflix.server system property; the stub is stopped in
 * finally even if a step throws.
 */
package elveza.bflix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elveza.bflix.stub.BackendStub;

/**
 * The start command (mvn -Prun test): the host's part only. Starts the backend stand-in on this machine,
 * starts the launcher activity from its launcher Intent, follows each activity the app starts, does what a
 * person does on the guide (swipe, tap the button) and opens the drawer, and saves a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * The output folder comes from the screenshot.dir system property, else target/screenshots;
     * shots numbers the files in the order they are taken.
     */
    private final File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
    private int shots;

    @Test
    public void launch() throws Exception {
        dir.mkdirs();
        // The port is read from the bflix.port system property and is 0 when that is unset.
        BackendStub stub = BackendStub.start(Integer.getInteger("bflix.port", 0));
        // Set before the first activity is built, so code that reads the property during startup
        // sees the BackendStub URL.
        System.setProperty("bflix.server", stub.url());
        TestBackend.startProviders();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = start(intent);
            for (int step = 0; step < 10 && activity != null; step++) {
                run(3);
                save(activity, activity.getClass().getSimpleName());
                if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                    ViewPager pager = activity.findViewById(R.id.viewPager_Guide);
                    // Page 0 was already saved as the activity's own shot, so pages start at 1 and
                    // the file names count from page2.
                    for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                        pager.setCurrentItem(page);
                        run(1);
                        save(activity, "GuideActivity-page" + (page + 1));
                    }
                    activity.findViewById(R.id.fragment_guide_next_Button).performClick();
                } else if (activity.getClass().getSimpleName().equals("MainActivity")) {
                    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
                    // animate false opens the drawer at once, so the next shot shows it fully
                    // open; the walk ends here.
                    drawer.openDrawer(GravityCompat.START, false);
                    run(1);
                    save(activity, "MainActivity-drawer");
                    break;
                }
                // getNextStartedActivity also removes the Intent from the queue, so each started
                // activity is followed once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next == null ? null : start(next);
            }
        } finally {
            stub.stop();
        }
        System.out.println("screenshots: " + shots + " in " + dir.getAbsolutePath());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the class name in the Intent's component; setup() then
        // takes it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run: replies from the stand-in arrive on the main looper, timers move with the clock. */
    private static void run(int seconds) throws InterruptedException {
        // Each tick moves the main looper's clock 100 ms and runs what is due, then sleeps 20 ms
        // of real time so other threads can post their replies; run(3) is 30 ticks, which is 3 s
        // of app time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode is what makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names are the zero-padded running count plus the name, such as
        // 03-GuideActivity-page2.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot -> " + file.getAbsolutePath());
    }
}
