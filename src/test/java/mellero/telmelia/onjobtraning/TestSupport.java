package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.mungiengineerspvtltd.api.WSPSAPI;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.WSPSStubServer;

/** Shared steps of the screen tests: the service replacement, waiting for AsyncTasks, moving on. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts a fresh replacement service on a free port and points the app's setting at it. The
     * user has allowed the signature pictures to be stored.
     */
    static WSPSStubServer startStub() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WSPSStubServer stub = WSPSStubServer.start(0);
        new DataHolder(RuntimeEnvironment.getApplication()).addData("ApiLink", stub.getUrl());
        WSPSAPI.Instance().SetApiLink(stub.getUrl());
        return stub;
    }

    /** A fresh replacement service for each test, stopped after it. */
    static class Stub extends ExternalResource {
        WSPSStubServer server;

        @Override
        protected void before() throws Exception {
            server = startStub();
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Points the app at a port where nothing listens, as when the server cannot be reached. */
        void down() {
            WSPSAPI.Instance().SetApiLink("http://localhost:1/WSPS/");
        }

        void up() {
            WSPSAPI.Instance().SetApiLink(server.getUrl());
        }
    }

    /** Waits for the screen to report the unreachable server; it has opened nothing. */
    static void failed(Activity screen) {
        idleUntil(() -> "Unable to reach the server".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (AsyncTask work runs on real threads). */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start the given screen, then opens it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in from the launcher as the seeded trainer and returns the home menu. */
    static MainActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_SiteCode, "PUNE1");
        type(login, R.id.edt_UserCode, "T100");
        type(login, R.id.edt_Password, "train@123");
        login.findViewById(R.id.btn_Login).performClick();
        return next(login, MainActivity.class);
    }
}
