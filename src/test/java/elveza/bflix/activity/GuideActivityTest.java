/*
 * Starts GuideActivity with the very Intent IntroActivity starts after a guest login, then checks
 * how swiping moves the page indicator and when the finish button shows. It also checks that
 * finishing marks the guide as seen and opens MainActivity.
 */
package elveza.bflix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;
import elveza.bflix.TestBackend;

/** GuideActivity as IntroActivity opens it after the guest login (jobs 6-7). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    private GuideActivity guide;

    /**
     * sSnack is cleared first so the wait for it cannot pass on an old session. After the guest
     * login the intro needs 1 s of looper time before it starts its next activity, and that
     * recorded Intent starts the guide.
     */
    @Before
    public void startFromIntro() {
        CommonUserData.sSnack = "";
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        TestBackend.waitUntil(() -> !CommonUserData.sSnack.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(intro).getNextStartedActivity();
        guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
    }

    @Test
    public void swipingMovesTheIndicatorAndShowsTheButtonOnTheLastPage() {
        ViewPager pager = guide.findViewById(R.id.viewPager_Guide);
        View next = guide.findViewById(R.id.fragment_guide_next_Button);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, next.getVisibility());
        int[] dots = {R.id.viewpager_guide_progress_imageView1, R.id.viewpager_guide_progress_imageView2,
                R.id.viewpager_guide_progress_imageView3};
        // Pages 1, 2 and then back to 0, so the indicator is checked going forward and back, and
        // the button is checked hiding again after the last page.
        for (int page : new int[] {1, 2, 0}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < dots.length; i++) {
                ImageView dot = guide.findViewById(dots[i]);
                // Exactly one dot, the current page's, uses the on drawable.
                assertEquals(i == page ? R.drawable.guide_process_bar_on : R.drawable.guide_process_bar_off,
                        shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, next.getVisibility());
        }
    }

    @Test
    public void finishSetsGuideFirstAndOpensMain() {
        ((ViewPager) guide.findViewById(R.id.viewPager_Guide)).setCurrentItem(2);
        // On the last page the button stores GuideFirst as true, which makes the intro go straight
        // to MainActivity (see IntroActivityTest), then starts MainActivity and finishes.
        guide.findViewById(R.id.fragment_guide_next_Button).performClick();
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("GuideFirst", false));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
