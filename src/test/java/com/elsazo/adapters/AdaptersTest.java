/*
 * Robolectric tests for the list adapters. Each test builds an adapter from small lists, inflates
 * a row with getView into a shared FrameLayout and reads its TextViews by id. Together they fix
 * which argument list feeds which view, check that clearData empties the adapter's lists, and show
 * how the autocomplete filter matches training titles.
 */
package com.elsazo.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import mellero.telmelia.onjobtraning.R;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Used only as the parent when inflating rows.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Assumes the id belongs to a TextView in the row; any other view type fails with
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void employeeCountRowsPairTheListsAndClearDataEmptiesThem() {
        ArrayList<String> counts = list("4", "7");
        ArrayList<String> levels = list("Skilled", "Semi Skilled");
        EmployeeCountAdapter adapter = new EmployeeCountAdapter(RuntimeEnvironment.getApplication(), counts, levels);

        // Position 1 checks that each list is read at the row's own index rather than at the
        // first.
        View row = adapter.getView(1, null, parent);
        assertEquals("Semi Skilled", text(row, R.id.txt_SkillLevelDesc));
        assertEquals("7", text(row, R.id.txt_Count));

        // levels ending empty shows that clearData clears the very lists passed in, not copies of
        // them.
        adapter.clearData();
        assertEquals(0, adapter.getCount());
        assertEquals(0, levels.size());
    }

    @Test
    public void lineWiseRowShowsEachListAtItsPosition() {
        LineWiseAdpater adapter = new LineWiseAdpater(RuntimeEnvironment.getApplication(),
                list("Ravi Patil", "Kavita More"), list("ASSY-L1", "ASSY-L2"), list("17/12/2026", "18/12/2026"),
                list("07:00-15:30", "15:25-23:40"), list("Skilled", "Semi Skilled"), list("A", "B"));

        View row = adapter.getView(1, null, parent);
        assertEquals(2, adapter.getCount());
        assertEquals("Kavita More", text(row, R.id.txt_fullname));
        assertEquals("ASSY-L2", text(row, R.id.txt_stores));
        assertEquals("18/12/2026", text(row, R.id.txt_Intime));
        assertEquals("15:25-23:40", text(row, R.id.txt_OutTime));
        assertEquals("Semi Skilled", text(row, R.id.txt_skilled));
        assertEquals("B", text(row, R.id.txt_shiftid));
    }

    @Test
    public void listRecordsRowTakesDatesBeforeTrainersInItsArguments() {
        // The arguments are ordered name, title, date, trainer and signature, and the asserts pin
        // the view each one lands in; an empty signature entry is expected to show the sign-here
        // prompt in txt_entryby.
        ListRecordsAdapter adapter = new ListRecordsAdapter(RuntimeEnvironment.getApplication(),
                list("Ravi Patil"), list("Torque Tools"), list("17/12/2026 9:30"), list("Asha Kulkarni"), list(""));

        View row = adapter.getView(0, null, parent);
        assertEquals("Ravi Patil", text(row, R.id.txt_header_MachineCode));
        assertEquals("Torque Tools", text(row, R.id.txt_header_fretime));
        assertEquals("17/12/2026 9:30", text(row, R.id.txt_header_Voltage));
        assertEquals("Asha Kulkarni", text(row, R.id.txt_header_Current));
        assertEquals("Please sign here ", text(row, R.id.txt_entryby));
    }

    private static GetTrainingDeatils training(String title) {
        GetTrainingDeatils details = new GetTrainingDeatils();
        details.setTrainingTitle(title);
        return details;
    }

    /** Filters and runs the main looper until the results are published. */
    private static void filter(MyAutoCompelete adapter, String text) throws InterruptedException {
        // A one-element array lets the listener lambda set a flag that the loop below can read.
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        // Filtering runs on a worker thread and publishes on the main looper, so the loop sleeps
        // and drains the looper up to 500 times, about five seconds, until the listener fires.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
    }

    @Test
    public void autoCompleteFiltersByTitlePrefixAndKeepsRowsWhenNothingMatches() throws Exception {
        MyAutoCompelete adapter = new MyAutoCompelete(RuntimeEnvironment.getApplication(), new ArrayList<GetTrainingDeatils>(
                Arrays.asList(training("Torque Tools"), training("Safety Walk"), training("torque Audit"))));

        // TOR matches both titles that start with torque in either case, so the match is a
        // case-insensitive prefix test; the row at position 1 is the lower-case one.
        filter(adapter, "TOR");
        assertEquals(2, adapter.getCount());
        assertEquals("torque Audit", text(adapter.getView(1, null, parent), R.id.tvCustomer));

        // The count stays at 2 with no match, so an empty result leaves the previous rows in
        // place.
        filter(adapter, "xyz");
        assertEquals(2, adapter.getCount());
    }
}
