/*
 * Tests the two ways of starting a training. One starts from a planned schedule chosen in the
 * auto_fromschedule box; the other starts ad hoc from a typed title. Both require the trainer's
 * signature before the employee list opens. Both then submit from StartManpowerListActivity to
 * TraineeSignatureActivity. Results are checked by reading GetTrainingSchedules,
 * GetTrainingsNotEnded and the trainee list back from the service. The data, insert and sign
 * helpers are shared with the other screen tests.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTrainingTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    /**
     * The reply's Data field holds a JSON array encoded as a string, so it is parsed a second
     * time.
     */
    static JSONArray data(String method) throws Exception {
        return new JSONArray(WSPSAPI.Instance().GetData(method).getString("Data"));
    }

    /**
     * Saves a training for the given employees, as the screens do: planned with
     * InsertTrainingSchedule, running with InsertTrainingStart.
     */
    static void insert(String method, String title, String... empCodes) throws Exception {
        // Each employee code becomes one {"EmpCode":...} object. For example, the codes E1001 and
        // E1002 give [{"EmpCode":"E1001"},{"EmpCode":"E1002"}], and passing no codes gives [].
        JSONArray emps = new JSONArray();
        for (String empCode : empCodes) {
            emps.put(new JSONObject().put("EmpCode", empCode));
        }
        // The header uses TrainingId 0 and fixed values for the date, line, trainer and type E.
        // Only the title and the method differ between calls.
        JSONObject header = new JSONObject().put("TrainingId", 0).put("SchdDate", "24/12/2026 9:30:00")
                .put("TrainingDate", "24/12/2026 9:30").put("StoreCode", "ASSY-L1").put("TrainingTitle", title)
                .put("TrainerName", "Asha Kulkarni").put("TrainingType", "E");
        // The header is wrapped in a one-element array, and both arguments are sent as JSON
        // strings.
        WSPSAPI.Instance().InsertData(method, new String[]{"pStrJSON", "pStrEmpJSON"},
                new Object[]{new JSONArray().put(header).toString(), emps.toString()});
    }

    /** Draws a stroke on the signature pad of the shown signature dialog. */
    static void sign(Dialog dialog) {
        // Idling first lets the dialog's layout attach the pad view before touch events reach it.
        shadowOf(Looper.getMainLooper()).idle();
        // The pad is the first child of the dialog's linearLayout.
        View pad = ((LinearLayout) dialog.findViewById(R.id.linearLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The stroke is down, two moves and up, at 0, 20, 40 and 60 ms after t. It runs from
        // (10,10) through (60,40) to (120,90). The tests rely on this stroke to enable getsign.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 90, 0));
    }

    @Test
    public void startScheduledTrainingWithTrainerSignature() throws Exception {
        insert("InsertTrainingSchedule", "Line Safety", "E1004");
        insert("InsertTrainingSchedule", "Torque Tools", "E1001", "E1002");
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.crd_assignmanpower).performClick();
        StartTraningActivity start = TestSupport.next(main, StartTraningActivity.class);

        AutoCompleteTextView fromSchedule = start.findViewById(R.id.auto_fromschedule);
        // The adapter is set only once the schedules have loaded on a background task, so the test
        // waits for it first.
        TestSupport.idleUntil(() -> fromSchedule.getAdapter() != null);
        fromSchedule.requestFocus();
        fromSchedule.setText("To");
        // Typing "To" narrows the two inserted schedules to one suggestion, Torque Tools. Line
        // Safety does not match.
        TestSupport.idleUntil(() -> fromSchedule.getAdapter().getCount() == 1);
        // Showing the dropdown and idling creates the popup list, so setListSelection(0) and
        // performCompletion can pick the single suggestion. Picking it fills the fields checked
        // below.
        fromSchedule.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        fromSchedule.setListSelection(0);
        fromSchedule.performCompletion();
        assertEquals("Torque Tools", TestSupport.text(start, R.id.Edt_Traning));
        assertEquals("24/12/2026", TestSupport.text(start, R.id.txt_DisplayDate));
        // A schedule saved with type E shows the switch as "External".
        assertEquals("External", TestSupport.text(start, R.id.mySwitch));
        assertEquals("Asha Kulkarni", TestSupport.text(start, R.id.Edt_TranerName));
        // The title of a chosen schedule can no longer be edited.
        assertFalse(start.findViewById(R.id.Edt_Traning).isEnabled());

        start.findViewById(R.id.btn_employees).performClick();
        // Clicking Employees without a signature starts nothing and relabels the signature button.
        assertEquals("SIGNATURE MANDATORY", TestSupport.text(start, R.id.btn_Signature));

        start.findViewById(R.id.btn_Signature).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // getsign stays disabled until a stroke is drawn, and clear disables it again.
        assertFalse(dialog.findViewById(R.id.getsign).isEnabled());
        sign(dialog);
        assertTrue(dialog.findViewById(R.id.getsign).isEnabled());
        dialog.findViewById(R.id.clear).performClick();
        assertFalse(dialog.findViewById(R.id.getsign).isEnabled());
        sign(dialog);
        dialog.findViewById(R.id.getsign).performClick();
        assertEquals("SIGNATURE DONE", TestSupport.text(start, R.id.btn_Signature));
        // Saving the signature writes a non-empty picture file at ImagePath.
        assertTrue(new File(start.ImagePath).length() > 0);

        start.findViewById(R.id.btn_employees).performClick();
        StartManpowerListActivity list = TestSupport.next(start, StartManpowerListActivity.class);
        // The two rows are the schedule's own employees, E1001 and E1002.
        assertEquals(2, list.lst_EmpDetails.getAdapter().getCount());
        ScheduleTrainingTest.tap(list.lst_EmpDetails, 0);
        ScheduleTrainingTest.tap(list.lst_EmpDetails, 1);
        list.findViewById(R.id.btn_Submit).performClick();
        TestSupport.next(list, TraineeSignatureActivity.class);

        // After the start, GetTrainingSchedules lists Line Safety first. GetTrainingsNotEnded
        // lists Torque Tools, which keeps type E from its schedule.
        assertEquals("Line Safety", data("GetTrainingSchedules").getJSONObject(0).getString("TrainingTitle"));
        JSONObject running = data("GetTrainingsNotEnded").getJSONObject(0);
        assertEquals("Torque Tools", running.getString("TrainingTitle"));
        assertEquals("E", running.getString("TrainingType"));
    }

    @Test
    public void startAdHocTrainingWithChosenTrainees() throws Exception {
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.crd_assignmanpower).performClick();
        StartTraningActivity start = TestSupport.next(main, StartTraningActivity.class);
        TestSupport.type(start, R.id.Edt_Traning, "Line Safety");
        start.findViewById(R.id.btn_Signature).performClick();
        // The first signature dialog is cancelled unsigned. The asserted child count below shows
        // that reopening it leaves a single pad in the layout.
        ShadowDialog.getLatestDialog().cancel();
        start.findViewById(R.id.btn_Signature).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ((LinearLayout) dialog.findViewById(R.id.linearLayout)).getChildCount());
        sign(dialog);
        dialog.findViewById(R.id.getsign).performClick();

        stub.down();
        start.findViewById(R.id.btn_employees).performClick();
        // Even with a signature made, the click fails while the server is down and opens nothing.
        TestSupport.failed(start);
        stub.up();
        start.findViewById(R.id.btn_employees).performClick();
        StartManpowerListActivity list = TestSupport.next(start, StartManpowerListActivity.class);
        assertEquals(4, list.lst_EmpDetails.getAdapter().getCount());
        list.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Select Employees", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Row 3 is the only trainee chosen. The service reports it as Kavita More.
        ScheduleTrainingTest.tap(list.lst_EmpDetails, 3);
        assertEquals("1", TestSupport.text(list, R.id.txt_ActualEmpVal));
        list.findViewById(R.id.btn_Submit).performClick();
        TestSupport.next(list, TraineeSignatureActivity.class);

        JSONObject running = data("GetTrainingsNotEnded").getJSONObject(0);
        assertEquals("Line Safety", running.getString("TrainingTitle"));
        // The switch was not touched here, and the training is saved as type I.
        assertEquals("I", running.getString("TrainingType"));
        // The trainee lookup is sent an empty duty date and only the running training's id.
        JSONArray trainees = new JSONArray(WSPSAPI.Instance().GetData("GetAssyEmployeesForTrainingSign",
                new String[]{"pStrDutyDate", "pIntTrainingId"},
                new Object[]{"", running.getInt("TrainingId")}).getString("Data"));
        assertEquals(1, trainees.length());
        assertEquals("Kavita More", trainees.getJSONObject(0).getString("FullName"));
    }
}
