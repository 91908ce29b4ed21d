/*
 * Calls the app's Retrofit services directly and synchronously against the stub, then parses the
 * JSON bodies with the app's own Gson models. The tests cover the version comparison, a notice
 * added to the version reply, an HTTP error surfacing as an IOException, the guest login's MD5
 * check, and the partner lookup of the install check.
 */
package elveza.bflix.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elveza.bflix.JSONData.AppInstallCheck;
import elveza.bflix.JSONData.GuestLogin;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.TestBackend;
import quarifen.utility.network.NetworkUtils;

/** The services that the setting points at the stand-in, and its replies parsed by the app's models. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Gson gson = new Gson();

    @Test
    public void versionInfoComparesTheSentVersion() throws Exception {
        // With the stub's versions set to "1.5" and "1.2": sending 1.5 gives "0", 1.4 (below the
        // first but not below the second) gives "1", and 1.1 (below both) gives "2".
        backend.stub.state().setVersions("1.5", "1.2");
        RetrofitService api = new RetrofitManager().getBFlixRetrofitService("api");
        assertEquals("0", versionCheck(api, "1.5"));
        assertEquals("1", versionCheck(api, "1.4"));
        assertEquals("2", versionCheck(api, "1.1"));
        // The added notice is expected as the last main_list entry, with show_type "4".
        backend.stub.state().addNotice("9", "4", "");
        VersionInfo info = gson.fromJson(api.versionInfo("2", "1.5").execute().body(), VersionInfo.class);
        VersionInfo.MainItem last = info.getOutput().getMain_list().get(info.getOutput().getMain_list().size() - 1);
        assertEquals("4", last.getShow_type());
    }

    @Test
    public void anErrorStatusFailsTheCall() throws Exception {
        // Only the next request to that path fails; the check after the catch shows that the
        // following call succeeds again.
        backend.stub.failNext("v3/setting/versionInfo");
        RetrofitService api = new RetrofitManager().getBFlixRetrofitService("api");
        try {
            api.versionInfo("2", "1.5").execute();
            fail("an HTTP 500 answer came back as a reply with no body");
        } catch (IOException expected) {
            // the callers' onFailure
        }
        assertEquals("0", versionCheck(api, "1.5"));
    }

    private String versionCheck(RetrofitService api, String version) throws Exception {
        return gson.fromJson(api.versionInfo("2", version).execute().body(), VersionInfo.class).getOutput().getVersion_check();
    }

    @Test
    public void guestLoginIsSignedWithTheDeviceFields() throws Exception {
        RetrofitService auth = new RetrofitManager().getBFlixRetrofitService("auth");
        // Signed over "1057", the device type, the device id and the token. The second call reuses
        // this hash with another device id, so the stub rejects it with retval "-1".
        String md5 = NetworkUtils.getMD5Hash("1057" + "2" + "device1" + "token1");
        GuestLogin ok = gson.fromJson(auth.guestLogin("2", "device1", "token1", md5).execute().body(), GuestLogin.class);
        assertEquals("0", ok.getRetval());
        assertFalse(ok.getOutput().getS().isEmpty());
        GuestLogin bad = gson.fromJson(auth.guestLogin("2", "device2", "token1", md5).execute().body(), GuestLogin.class);
        assertEquals("-1", bad.getRetval());
    }

    @Test
    public void installCheckKnowsOnlyPartners() throws Exception {
        RetrofitService api = new RetrofitManager().getBFlixRetrofitService("api");
        // Partner "12" is known and comes back as pno. "999" is unknown and gives retval "-3". The
        // last argument is passed as null.
        AppInstallCheck known = gson.fromJson(api.appInstallCheck("2", "12", "3", null).execute().body(), AppInstallCheck.class);
        assertEquals("12", known.getOutput().getPno());
        assertEquals("-3", gson.fromJson(api.appInstallCheck("2", "999", "3", null).execute().body(), AppInstallCheck.class).getRetval());
    }
}
