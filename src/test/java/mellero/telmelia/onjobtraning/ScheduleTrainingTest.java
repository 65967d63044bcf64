/*
 * Tests scheduling a training from start to finish under Robolectric. It logs in, opens
 * ScheduleActivity from the home menu and fills in the date, time, line and trainer. It then
 * checks the validation toasts and a click made while the server cannot be reached. Next it picks
 * one employee in ManpowerListActivity and submits. Finally it reads the saved schedule and its
 * employees back through WSPSAPI. The search and tap helpers are also used by StartTrainingTest.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.com.mungiengineers.login.info.LoginInfo;
import com.elsazo.adapters.ManpowerAdapter;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.mungiengineerspvtltd.api.WSPSAPI;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTrainingTest {
    /**
     * Before each test this rule starts a fresh server and points the app at it, and after the
     * test it stops it. Its down and up methods move the API link to a port with no listener and
     * back again.
     */
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    /** Searches the list, waiting for the filter's results. */
    static void search(ManpowerListActivity screen, String query) {
        ((EditText) screen.findViewById(R.id.inputSearch)).setText(query);
        // The adapter is read after setText because the filter runs asynchronously. idleUntil
        // keeps running the main looper until every row still shown has a name that contains the
        // query, ignoring case. With "ita", any row whose name lacks those letters keeps the wait
        // going.
        final ManpowerAdapter adapter = (ManpowerAdapter) screen.lst_EmpDetails.getAdapter();
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (!adapter.getEmpDetails(i).EmpName.toLowerCase().contains(query.toLowerCase())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps the row at the given position of the shown (possibly filtered) list. */
    static void tap(ListView list, int position) {
        // Passing null as convertView builds a fresh row for the position. The click therefore
        // hands a real row view to the list's item listener, with the id set equal to the
        // position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void scheduleTrainingWithSelectedEmployees() throws Exception {
        MainActivity main = TestSupport.login();
        // TestSupport.next waits for the intent the home menu fires, checks that it names
        // ScheduleActivity, and builds that activity from the same intent.
        main.findViewById(R.id.crd_schedule).performClick();
        ScheduleActivity schedule = TestSupport.next(main, ScheduleActivity.class);

        schedule.findViewById(R.id.img_SelectDate).performClick();
        // Idling lets the dialog fragment commit, so that findFragmentByTag("datepicker") can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) schedule.getSupportFragmentManager().findFragmentByTag("datepicker"))
                .onDayOfMonthSelected(2026, 11, 24);
        // The picker passes a zero-based month: the 11 given above is displayed as month 12.
        assertEquals("24/12/2026", TestSupport.text(schedule, R.id.txt_DisplayDate));

        schedule.findViewById(R.id.img_SelectTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View timeView = schedule.getSupportFragmentManager().findFragmentByTag("timepicker").getView();
        ((RadialPickerLayout) timeView.findViewById(R.id.time_picker)).setTime(14, 5);
        timeView.findViewById(R.id.done_button).performClick();
        // The minute is shown without zero padding (5, not 05), and this same "14:5" is what gets
        // stored later as ScheduleTime.
        assertEquals("14:5", TestSupport.text(schedule, R.id.txt_Display_Time));

        AutoCompleteTextView line = schedule.findViewById(R.id.auto_line);
        assertEquals(2, line.getAdapter().getCount());
        assertEquals("ASSY-L2", line.getAdapter().getItem(1));

        SwitchCompat type = schedule.findViewById(R.id.mySwitch);
        // While the switch is checked, the trainer field holds the logged-in name. Unchecking it
        // relabels the switch "External" and clears the field.
        assertEquals(LoginInfo.gStrEmployeeName, TestSupport.text(schedule, R.id.Edt_TranerName));
        type.setChecked(false);
        assertEquals("External", type.getText().toString());
        assertEquals("", TestSupport.text(schedule, R.id.Edt_TranerName));

        schedule.findViewById(R.id.btn_employees).performClick();
        // The title is validated before the trainer name, so with both fields empty only the title
        // message appears.
        assertEquals("Please Enter Training Title.", ShadowToast.getTextOfLatestToast());
        ((EditText) schedule.findViewById(R.id.Edt_Traning)).setText("Torque Tools");
        schedule.findViewById(R.id.btn_employees).performClick();
        assertEquals("Please Enter Trainer Name.", ShadowToast.getTextOfLatestToast());
        // Checking the switch again puts the logged-in name back, so the next click passes
        // validation.
        type.setChecked(true);
        assertEquals(LoginInfo.gStrEmployeeName, TestSupport.text(schedule, R.id.Edt_TranerName));

        stub.down();
        schedule.findViewById(R.id.btn_employees).performClick();
        // With the link pointing at the dead port, the click shows "Unable to reach the server"
        // and starts no screen.
        TestSupport.failed(schedule);
        stub.up();
        schedule.findViewById(R.id.btn_employees).performClick();
        ManpowerListActivity list = TestSupport.next(schedule, ManpowerListActivity.class);
        assertEquals(4, list.lst_EmpDetails.getAdapter().getCount());

        list.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Select Employees", ShadowToast.getTextOfLatestToast());

        // The filter "ita" leaves two rows. Tapping row 1 selects it, so the count is 1. Tapping
        // row 0 twice selects it and then deselects it, so the count is still 1.
        search(list, "ita");
        assertEquals(2, list.lst_EmpDetails.getAdapter().getCount());
        tap(list.lst_EmpDetails, 1);
        assertEquals("1", TestSupport.text(list, R.id.txt_ActualEmpVal));
        tap(list.lst_EmpDetails, 0);
        tap(list.lst_EmpDetails, 0);
        assertEquals("1", TestSupport.text(list, R.id.txt_ActualEmpVal));
        search(list, "");
        // The tap after the search changed only the tapped employee: all four are still listed.
        ManpowerAdapter all = (ManpowerAdapter) list.lst_EmpDetails.getAdapter();
        // Collecting the names into a set counts distinct names, so a lost row or a duplicated row
        // would show up as fewer than four.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < all.getCount(); i++) {
            names.add(all.getEmpDetails(i).EmpName);
        }
        assertEquals(4, names.size());

        list.findViewById(R.id.btn_Submit).performClick();
        TestSupport.next(list, StartTraningActivity.class);
        assertEquals("Training Scheduled Successfully", ShadowToast.getTextOfLatestToast());

        JSONArray schedules = StartTrainingTest.data("GetTrainingSchedules");
        JSONObject saved = schedules.getJSONObject(0);
        assertEquals("Torque Tools", saved.getString("TrainingTitle"));
        assertEquals("24/12/2026", saved.getString("ScheduleDate"));
        assertEquals("14:5", saved.getString("ScheduleTime"));
        // The checked switch is saved as TrainingType "I".
        assertEquals("I", saved.getString("TrainingType"));
        // Date and time are joined with a space, "24/12/2026 14:5", and sent with the saved
        // TrainingId.
        JSONArray employees = new JSONArray(WSPSAPI.Instance().GetData("GetAssyEmployeesForScheduledTraining",
                new String[]{"pStrDutyDate", "pIntTrainingId"},
                new Object[]{"24/12/2026 14:5", saved.getInt("TrainingId")}).getString("Data"));
        assertEquals(1, employees.length());
        // Kavita More is the only employee left selected: row 1 of the "ita" results.
        assertEquals("Kavita More", employees.getJSONObject(0).getString("FullName"));
        assertTrue(list.isFinishing());
    }
}
