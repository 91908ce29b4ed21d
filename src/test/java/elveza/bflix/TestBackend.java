package elveza.bflix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import elveza.bflix.stub.BackendStub;

/** Starts the backend stand-in for a test and points the app's services at it (system property bflix.server). */
public class TestBackend extends ExternalResource {

    public BackendStub stub;

    @Override
    protected void before() {
        stub = BackendStub.start(0);
        System.setProperty("bflix.server", stub.url());
        startProviders();
    }

    /** What Android does when it starts the app's process: the manifest's content providers (Firebase) start. */
    public static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "elveza.bflix.firebaseinitprovider");
    }

    @Override
    protected void after() {
        System.clearProperty("bflix.server");
        stub.stop();
    }

    /** Runs the main looper until the condition holds: Retrofit posts its replies to the main thread. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
