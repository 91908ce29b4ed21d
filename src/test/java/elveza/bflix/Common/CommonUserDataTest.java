/*
 * Checks that clearUserData followed by logout ends the login and auto-login and empties the
 * nickname and account type, while the session value sSnack survives.
 */
package elveza.bflix.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarifen.utility.content.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class CommonUserDataTest {

    @Test
    public void logoutAndClearResetTheUserButKeepTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        // Every value is first set to something non-empty, so each assert after the calls shows a
        // change, or for sSnack the lack of one.
        SharedPreferencesUtils.setBoolean(context, "autologin", true);
        CommonUserData.sLoginState = true;
        CommonUserData.sSnack = "s1";
        CommonUserData.sUserNickName = "nick";
        CommonUserData.sAccountType = CommonUserData.sType_Email;

        CommonUserData.clearUserData();
        CommonUserData.logout(context);

        assertFalse(CommonUserData.sLoginState);
        assertFalse(SharedPreferencesUtils.getBoolean(context, "autologin"));
        assertEquals("", CommonUserData.sUserNickName);
        assertEquals("", CommonUserData.sAccountType);
        assertEquals("s1", CommonUserData.sSnack);
    }
}
