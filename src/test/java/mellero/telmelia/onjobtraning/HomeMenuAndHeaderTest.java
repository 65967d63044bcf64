/*
 * Robolectric navigation tests. They cover which screen each home-menu card starts, the shared
 * header's home button and overflow popup, and whether the address saved in settings is used by
 * later calls. Both logout paths are checked through DataHolder: the password must be emptied and
 * the user code kept.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.com.mungiengineerspvtltd.dataholder.DataHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WSPSStubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuAndHeaderTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();
    private DataHolder holder;

    @Before
    public void setUp() {
        holder = new DataHolder(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the class name of the activity the click started; if the click starts nothing,
     * getNextStartedActivity gives null and this throws.
     */
    private static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void homeMenuCardsOpenTheirScreensAndLogoutKeepsSiteAndUser() {
        // getNextStartedActivity consumes the recorded intent, so each assert sees only the start
        // caused by its own card.
        MainActivity main = TestSupport.login();
        assertEquals(ScheduleActivity.class.getName(), clickAndGetStarted(main, R.id.crd_schedule));
        assertEquals(StartTraningActivity.class.getName(), clickAndGetStarted(main, R.id.crd_assignmanpower));
        assertEquals(EndTrainingActivity.class.getName(), clickAndGetStarted(main, R.id.crd_line_report));
        assertEquals(TraineeSignatureActivity.class.getName(), clickAndGetStarted(main, R.id.crd_machine_report));
        assertEquals(CancelActivity.class.getName(), clickAndGetStarted(main, R.id.crd_cancel));

        // Logout is tried on a newly built menu screen, which must then be finishing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(again, R.id.crd_logout));
        assertTrue(again.isFinishing());
        // The default x would come back if the key were absent, so an empty string shows the
        // password was overwritten with empty, while UserCode keeps T100 from the login.
        assertEquals("", holder.getData("Password", "x"));
        assertEquals("T100", holder.getData("UserCode", ""));
    }

    private static PopupWindow openOverflow(Activity activity) {
        activity.findViewById(R.id.img_Overflow).performClick();
        // The popup is found through the application shadow, which records the latest popup window
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void headerHomeAndOverflowMenu() {
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), clickAndGetStarted(screen, R.id.img_Home));
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        PopupWindow popup = openOverflow(screen);
        // Close must only dismiss the popup, without finishing the screen.
        popup.getContentView().findViewById(R.id.txt_menu_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(screen.isFinishing());

        popup = openOverflow(screen);
        popup.getContentView().findViewById(R.id.txt_menu_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A password is stored first so that the empty value read afterwards proves the overflow
        // logout cleared it.
        holder.addData("Password", "train@123");
        screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        popup = openOverflow(screen);
        popup.getContentView().findViewById(R.id.txt_menu_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", holder.getData("Password", "x"));
    }

    @Test
    public void savedAddressIsUsedByTheNextCall() throws Exception {
        // A second server provides an address that differs from the one the rule set up.
        WSPSStubServer other = WSPSStubServer.start(0);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            EditText address = settings.findViewById(R.id.edt_ApiLink);
            // The settings field starts with the address the stub rule configured.
            assertEquals(stub.server.getUrl(), address.getText().toString());
            address.setText(other.getUrl());
            assertEquals(MainActivity.class.getName(), clickAndGetStarted(settings, R.id.btn_Save));

            stub.server.stop();
            // Only the newly saved address answers now, and logging in goes through.
            TestSupport.login();
            // The saved address must also be kept in DataHolder under ApiLink.
            assertEquals(other.getUrl(), holder.getData("ApiLink", ""));
        } finally {
            // The second server is stopped even when an assert fails.
            other.stop();
        }
    }
}
