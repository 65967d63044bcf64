/*
 * End-to-end Robolectric tests run with the stub rule. Each test seeds a training with
 * StartTrainingTest.insert, logs in and opens a screen from the home menu. After submitting, it
 * checks both the screen and the data the service now reports.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndAndCancelTrainingTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    @Test
    public void endRunningTrainingWithRemark() throws Exception {
        StartTrainingTest.insert("InsertTrainingStart", "Torque Tools", "E1001");
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.crd_line_report).performClick();
        EndTrainingActivity end = TestSupport.next(main, EndTrainingActivity.class);

        // Waits until the background load has filled the training field before reading the
        // screen's other views.
        TestSupport.idleUntil(() -> "Torque Tools".equals(TestSupport.text(end, R.id.Edt_Traning)));
        assertEquals("24/12/2026", TestSupport.text(end, R.id.txt_DisplayDate));
        assertEquals("External", TestSupport.text(end, R.id.mySwitch));
        TestSupport.type(end, R.id.Edt_remark, "All trainees passed");
        end.findViewById(R.id.btn_Submit).performClick();

        // After submitting, the screen is expected to start a new copy of itself and finish.
        EndTrainingActivity reopened = TestSupport.next(end, EndTrainingActivity.class);
        assertTrue(ShadowToast.showedToast("Training Ended Successfully"));
        assertTrue(end.isFinishing());
        // An empty not-ended list shows that the end request reached the service.
        assertEquals(0, StartTrainingTest.data("GetTrainingsNotEnded").length());
        TestSupport.idleUntil(() -> !reopened.progressDialog.isShowing());
        // With nothing left to end, the reopened screen is expected to leave its spinner without
        // an adapter once loading stops.
        assertNull(((Spinner) reopened.findViewById(R.id.auto_fromschedule)).getAdapter());
    }

    @Test
    public void cancelScheduleNeedsAReason() throws Exception {
        StartTrainingTest.insert("InsertTrainingSchedule", "Torque Tools", "E1001");
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.crd_cancel).performClick();
        CancelActivity cancel = TestSupport.next(main, CancelActivity.class);
        assertTrue(main.isFinishing());

        TestSupport.idleUntil(() -> "Torque Tools".equals(TestSupport.text(cancel, R.id.Edt_Traning)));
        cancel.findViewById(R.id.btn_Submit).performClick();
        // The screen catches the empty reason itself; the schedule count still being 1 shows
        // nothing was sent.
        assertEquals("Enter Reason", ((EditText) cancel.findViewById(R.id.Edt_remark)).getError().toString());
        assertEquals(1, StartTrainingTest.data("GetTrainingSchedules").length());

        TestSupport.type(cancel, R.id.Edt_remark, "Trainer on leave");
        // With the service down the submit must fail and the screen must stay; after the service
        // comes back, pressing again retries the same input.
        stub.down();
        cancel.findViewById(R.id.btn_Submit).performClick();
        TestSupport.failed(cancel);
        stub.up();
        cancel.findViewById(R.id.btn_Submit).performClick();
        TestSupport.next(cancel, CancelActivity.class);
        assertTrue(ShadowToast.showedToast("Schedule Cancelled Successfully"));
        assertEquals(0, StartTrainingTest.data("GetTrainingSchedules").length());
    }
}
