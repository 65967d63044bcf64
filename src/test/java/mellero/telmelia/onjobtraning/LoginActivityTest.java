/*
 * Robolectric tests of LoginActivity run with the stub rule. A good login fills LoginInfo, stores
 * the site's lines and the entries, and the next start is prefilled. A refused password, a missing
 * network and an empty field each keep the user on the login screen.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.com.mungiengineers.login.info.LoginInfo;
import com.com.mungiengineerspvtltd.dataholder.DataHolder;
import com.elsazo.assymbly.databse.dbAssyData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    @Test
    public void loginFillsLoginInfoStoresLinesAndOpensHomeMenu() {
        // Every assert below reads the state left by this single login.
        MainActivity main = TestSupport.login();

        assertEquals("Asha Kulkarni", LoginInfo.gStrEmployeeName);
        assertEquals("PUNE1", LoginInfo.gStrSiteCode);
        // Only non-emptiness of the image is checked, since an empty string means no picture.
        assertFalse(LoginInfo.gStrEmployeeImage.isEmpty());
        // The stored lines come back in the order the service sent them.
        assertEquals(Arrays.asList("ASSY-L1", "ASSY-L2"), new dbAssyData(main).GetAssyLines("AssyLine"));
        DataHolder holder = new DataHolder(RuntimeEnvironment.getApplication());
        assertEquals("train@123", holder.getData("Password", ""));

        // The next start is prefilled with what was kept.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("T100", ((EditText) again.findViewById(R.id.edt_UserCode)).getText().toString());
    }

    @Test
    public void refusedPasswordShowsTheServiceMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.edt_SiteCode, "PUNE1");
        TestSupport.type(login, R.id.edt_UserCode, "T100");
        TestSupport.type(login, R.id.edt_Password, "wrong");
        login.findViewById(R.id.btn_Login).performClick();

        // Validation runs in a background task, so the test waits for a toast before asserting.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid site code, user code or password", ShadowToast.getTextOfLatestToast());
        // No started activity and no finishing together show that a refused login keeps the screen
        // open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withoutNetworkTheLoginIsNotSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes ConnectionDetector report no connection, so the click
        // only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.edt_SiteCode, "PUNE1");
        TestSupport.type(login, R.id.edt_UserCode, "T100");
        TestSupport.type(login, R.id.edt_Password, "train@123");
        login.findViewById(R.id.btn_Login).performClick();

        // The toast is checked right after the click, with no waiting, since no background task
        // starts.
        assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldGetsAnErrorAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the site code is filled, so the user code is the first empty field and receives the
        // error.
        TestSupport.type(login, R.id.edt_SiteCode, "PUNE1");
        login.findViewById(R.id.btn_Login).performClick();

        EditText user = login.findViewById(R.id.edt_UserCode);
        assertEquals("Enter User Code", user.getError().toString());
        // No toast at all shows that neither the no-network path nor a service call was taken.
        assertTrue(ShadowToast.shownToastCount() == 0);
    }
}
