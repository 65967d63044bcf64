/*
 * Calls WSPSAPI directly against the server started by the Stub rule. These tests check replies
 * and the status rules the screens depend on. They cover a read and a write, refusals that come
 * with a message, and ending and then signing a training. They also cover refusing to start a
 * cancelled schedule, and the IOException thrown when nothing answers.
 */
package mellero.telmelia.onjobtraning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WSPSAPI against the replacement service, and the service's rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WSPSAPIServiceTest {
    @Rule
    public final TestSupport.Stub stub = new TestSupport.Stub();

    /**
     * This helper sends a training id with remarks, the argument shape used by both
     * EndTrainingUpdate and CancelTrainingSchedule.
     */
    private static JSONObject call(String method, int id, String remarks) throws Exception {
        return WSPSAPI.Instance().GetData(method, new String[]{"pIntTrainingId", "pStrRemarks"}, new Object[]{id, remarks});
    }

    /**
     * The signature is a fixed text; only the id and the employee code vary.
     */
    private static JSONObject sign(int id, String empCode) throws Exception {
        return WSPSAPI.Instance().GetData("EndTrainingUpdateEmpSign", new String[]{"pIntTrainingId", "pStrEmpCode", "pStrEmpSign"},
                new Object[]{id, empCode, "c2lnbg=="});
    }

    /**
     * A refusal is any Status other than "Success", and it must carry exactly the expected
     * ErrorMessage.
     */
    private static void assertRefused(JSONObject reply, String message) throws Exception {
        assertNotEquals("Success", reply.getString("Status"));
        assertEquals(message, reply.getString("ErrorMessage"));
    }

    @Test
    public void readsAndWritesGoThroughTheService() throws Exception {
        JSONObject present = WSPSAPI.Instance().GetData("GetAssyPresentEmployeesForTraining",
                new String[]{"pStrSiteCode", "pStrDutyDate", "pStrAssyLine"}, new Object[]{"PUNE1", "24/12/2026 9:5", "ASSY-L2"});
        JSONArray rows = new JSONArray(present.getString("Data"));
        // The request sends a time, "9:5", but DutyDate comes back as the date alone.
        assertEquals(2, rows.length());
        assertEquals("24/12/2026", rows.getJSONObject(0).getString("DutyDate"));

        StartTrainingTest.insert("InsertTrainingSchedule", "Torque Tools", "E1003");
        JSONObject planned = StartTrainingTest.data("GetTrainingSchedules").getJSONObject(0);
        // The insert sends SchdDate "24/12/2026 9:30:00", and ScheduleTime comes back as "9:30".
        assertEquals("9:30", planned.getString("ScheduleTime"));
    }

    @Test
    public void statusRulesRefuseWithAMessage() throws Exception {
        StartTrainingTest.insert("InsertTrainingSchedule", "Torque Tools", "E1001");
        StartTrainingTest.insert("InsertTrainingStart", "Line Safety", "E1002");

        // The ids follow insert order: 1 is the planned Torque Tools and 2 is the running Line
        // Safety. Each call breaks one rule: ending a schedule that is not running, cancelling a
        // training that is running, signing before a start, and signing with an employee who is
        // not a trainee.
        assertRefused(call("EndTrainingUpdate", 1, "done"), "Training 1 is not running");
        assertRefused(call("CancelTrainingSchedule", 2, "no"), "Training 2 is not a planned schedule");
        assertRefused(sign(1, "E1001"), "Training 1 has not started");
        assertRefused(sign(2, "E1001"), "E1001 is not a trainee of training 2");

        assertEquals("Success", call("EndTrainingUpdate", 2, "done").getString("Status"));
        // Ending succeeds once. A second end of the same training is refused.
        assertRefused(call("EndTrainingUpdate", 2, "again"), "Training 2 is not running");
        // An ended training still collects the signatures of its trainees.
        assertEquals(1, StartTrainingTest.data("GetTrainingsForEmployeeSign").length());
        // Once its one trainee, E1002, has signed, the training leaves the signature list.
        assertEquals("Success", sign(2, "E1002").getString("Status"));
        assertEquals(0, StartTrainingTest.data("GetTrainingsForEmployeeSign").length());
    }

    @Test
    public void startingAScheduleThatIsNoLongerPlannedIsRefused() throws Exception {
        StartTrainingTest.insert("InsertTrainingSchedule", "Torque Tools", "E1001");
        // The cancel succeeds while the schedule is still planned.
        assertEquals("Success", call("CancelTrainingSchedule", 1, "Trainer on leave").getString("Status"));

        JSONObject header = new JSONObject().put("TrainingId", 1).put("TrainingDate", "24/12/2026 9:30")
                .put("StoreCode", "").put("TrainingTitle", "Torque Tools").put("TrainerName", "A").put("TrainingType", "I");
        JSONObject reply = WSPSAPI.Instance().InsertData("InsertTrainingStart", new String[]{"pStrJSON", "pStrEmpJSON"},
                new Object[]{new JSONArray().put(header).toString(), "[{\"EmpCode\":\"E1001\"}]"});
        // Starting the cancelled schedule by its id is refused, and nothing is added to the
        // running trainings.
        assertRefused(reply, "Training 1 is not a planned schedule");
        assertEquals(0, StartTrainingTest.data("GetTrainingsNotEnded").length());
    }

    @Test
    public void unreachableServiceThrows() throws Exception {
        // Stopping the server makes GetData throw an IOException.
        stub.server.stop();
        try {
            WSPSAPI.Instance().GetData("GetTrainingSchedules");
            fail("no exception");
        } catch (java.io.IOException expected) {
            // every caller catches it
        }
    }
}
