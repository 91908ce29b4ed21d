/*
 * Checks both adult filter values: with nothing stored they read "1", and after "0" is stored
 * under FilterAdultCategory and FilterAdultContents they read "0".
 */
package elveza.bflix.Common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarifen.utility.content.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class CommonFilterAdultTest {

    @Test
    public void filtersAreOnUntilSetAndThenFollowPreferences() {
        // Robolectric gives each test a fresh application, so the preference file starts empty and
        // the first asserts see the unset state.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", CommonFilterAdult.getFilterAdultCategoryValue(context));
        assertEquals("1", CommonFilterAdult.getFilterAdultContentsValue(context));

        SharedPreferencesUtils.setString(context, "FilterAdultCategory", "0");
        SharedPreferencesUtils.setString(context, "FilterAdultContents", "0");
        assertEquals("0", CommonFilterAdult.getFilterAdultCategoryValue(context));
        assertEquals("0", CommonFilterAdult.getFilterAdultContentsValue(context));
    }
}
