/*
 * Two running trainings are inserted, and the trainer opens TraineeSignatureActivity from the home
 * menu. The first training is preselected. Each saved signature restarts the screen, which then
 * lists only the trainees still unsigned. After the last signature the home menu opens. A save
 * attempted while the server is down must hide the progress dialog and start nothing.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TraineeSignatureTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    /** Taps the trainee's row, signs in the dialog and saves. */
    private static void signRow(TraineeSignatureActivity screen, int position, String name) {
        // signRow checks that the row shows the expected name. It then checks that the dialog
        // header reads "SING HERE  ( name ) " with that exact spacing, draws a stroke and saves.
        ListView list = screen.findViewById(R.id.list_records);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.title)).getText().toString());
        list.performItemClick(row, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SING HERE  ( " + name + " ) ", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        StartTrainingTest.sign(dialog);
        dialog.findViewById(R.id.getsign).performClick();
    }

    @Test
    public void traineesSignOneByOneUntilTheHomeMenuOpens() throws Exception {
        StartTrainingTest.insert("InsertTrainingStart", "Torque Tools", "E1001", "E1002");
        StartTrainingTest.insert("InsertTrainingStart", "Line Safety", "E1004");
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.crd_machine_report).performClick();
        TraineeSignatureActivity screen = TestSupport.next(main, TraineeSignatureActivity.class);

        Spinner trainings = screen.findViewById(R.id.auto_fromschedule);
        // ListAdpter is assigned once the trainees of the selected training have loaded.
        TestSupport.idleUntil(() -> screen.ListAdpter != null);
        assertEquals(2, trainings.getAdapter().getCount());
        // Torque Tools is selected first, with its two trainees.
        assertEquals("Torque Tools", trainings.getSelectedItem());
        assertEquals(2, screen.ListAdpter.getCount());

        stub.down();
        signRow(screen, 0, "Ravi Patil");
        TestSupport.failed(screen);
        // The failed save must not leave the progress dialog showing.
        assertFalse(screen.progressDialog.isShowing());
        stub.up();
        ListView list = screen.findViewById(R.id.list_records);
        // Tapping row 1 opens a dialog holding one pad. It is cancelled without signing, so that
        // trainee stays unsigned.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout)).getChildCount());
        ShadowDialog.getLatestDialog().cancel();
        signRow(screen, 0, "Ravi Patil");
        // A successful save finishes the current screen, writes a non-empty picture at PhotPath
        // and starts the screen again. The new screen keeps Torque Tools and now lists one
        // trainee.
        TraineeSignatureActivity reopened = TestSupport.next(screen, TraineeSignatureActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(new File(screen.PhotPath).length() > 0);
        assertEquals("Torque Tools", TestSupport.text(reopened, R.id.txt_fromschedule));
        TestSupport.idleUntil(() -> reopened.ListAdpter != null);
        assertEquals(1, reopened.ListAdpter.getCount());

        signRow(reopened, 0, "Sunita Jadhav");
        // After the last trainee signs, the screen restarts once more and that instance opens
        // MainActivity. One training, Line Safety, still waits for signatures.
        TraineeSignatureActivity last = TestSupport.next(reopened, TraineeSignatureActivity.class);
        TestSupport.next(last, MainActivity.class);
        assertTrue(last.isFinishing());
        assertEquals(1, StartTrainingTest.data("GetTrainingsForEmployeeSign").length());
    }
}
