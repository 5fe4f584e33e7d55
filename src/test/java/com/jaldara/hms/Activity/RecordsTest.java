/*
 * Covers the record screens that fetch per ward: each test signs in, starts a screen, waits for
 * the stub server's answer and compares shown text or the activity's lists with expected values.
 * Attendance is checked against the server's own answer for the month, fetched directly over HTTP,
 * because the month shown depends on today's date. A second ward, S102, covers refusals of
 * attendance and fee. The last test checks that every screen, once loaded, refills from its saved
 * copy after the token has been replaced.
 */
package com.jaldara.hms.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldara.hms.AppTest;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Model.Atnd;
import com.jaldara.hms.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Profile, attendance, fee, remarks, performance and notices, fetched from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTest {

    @Test
    public void profileShowsTheWardsDetails() throws Exception {
        signInAsha();
        ProfileActivity screen = start(ProfileActivity.class);
        // Only the uid field is waited on; the other fields are then compared directly, on the
        // expectation that the screen fills them all in the same step.
        assertTrue(waitFor(() -> text(screen, R.id.uid).equals("U2101")));
        String[] expected = {"Bikash Roy", "Mitali Roy", "2016-03-12", "2021-04-05", "A-1101", "9876543210", "12 Station Road, Jaldara"};
        int[] ids = {R.id.father, R.id.mother, R.id.dob, R.id.doa, R.id.admno, R.id.mobile, R.id.address};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(screen, ids[i]));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Checks that every day of the shown month sits in the list of its status, Sundays apart. */
    private void assertDecorated(AtndActivity screen, int year, int month, JSONObject days) throws Exception {
        // month is zero-based, as both Calendar and CalendarDay.from take it here; the day is set
        // to 1 before getActualMaximum so the month's real length is used, e.g. 28 or 29 for
        // February.
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            // Sundays are expected in listS whatever the server sent; other days take the server's
            // d<day> status, e.g. d5 = "A" must put day 5 in listA, and any status other than P,
            // A, H, L or S goes to listW.
            String status = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "S" : days.getString("d" + d);
            List<CalendarDay> list = status.equals("P") ? screen.listP : status.equals("A") ? screen.listA
                    : status.equals("H") ? screen.listH : status.equals("L") ? screen.listL
                    : status.equals("S") ? screen.listS : screen.listW;
            assertTrue(status + " on day " + d, list.contains(CalendarDay.from(year, month, d)));
        }
    }

    /**
     * Posts the attendance form with the stored token and returns the data object of d<day>
     * statuses; month is passed exactly as the callers give it, the zero-based Calendar value.
     */
    private JSONObject serverMonth(int year, int month) throws Exception {
        String form = "sd=jaldara&campus=main&fetch=atnd&sid=S101&ses=2026-27&mob=" + PARENT
                + "&token=" + Store.getToken() + "&year=" + year + "&month=" + month;
        return new JSONObject(http(fetchUrl.toString(), form)).getJSONObject("data");
    }

    @Test
    public void attendanceDecoratesTheMonthAndLoadsThePreviousOne() throws Exception {
        signInAsha();
        AtndActivity screen = start(AtndActivity.class);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        // listP filling is taken as the sign that the current month has been decorated.
        assertTrue(waitFor(() -> screen.listP.size() > 0));
        assertDecorated(screen, year, month, serverMonth(year, month));

        // goToPrevious changes the shown month; the screen is expected to fetch that month and
        // replace the lists.
        screen.calendarView.goToPrevious();
        CalendarDay previous = screen.calendarView.getCurrentDate();
        // Waits until listP holds a day of the previous month; getMonth is compared between two
        // CalendarDay values, so both use the same numbering.
        assertTrue(waitFor(() -> screen.listP.stream().anyMatch(day -> day.getMonth() == previous.getMonth())));
        assertDecorated(screen, previous.getYear(), previous.getMonth(), serverMonth(previous.getYear(), previous.getMonth()));
        // No list may keep a day of the earlier month, so the screen must clear its lists on a
        // month change rather than add to them.
        for (List<CalendarDay> list : Arrays.asList(screen.listP, screen.listA, screen.listH, screen.listL, screen.listS, screen.listW))
            assertTrue(list.stream().allMatch(day -> day.getMonth() == previous.getMonth()));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aRefusedMonthShowsTheMessageAndBecomesAStarMonth() throws Exception {
        signIn(PARENT, "S102", "Rahul Roy", "8", "B", "1");
        AtndActivity screen = start(AtndActivity.class);
        assertTrue(waitFor(() -> shows(screen, "Attendance is not available for this month")));
        // A refused month is still decorated: its days go to listW, the list for statuses outside
        // P, A, H, L and S.
        assertTrue(waitFor(() -> screen.listW.size() > 0));
        // Atnd takes a one-based month, so 1 is added to Calendar's zero-based value, e.g. March
        // is 2 in Calendar and 3 here.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        JSONObject saved = new Atnd("S102", "2026-27", month).read();
        // All 31 day keys must be saved as *, even for shorter months; * is not one of P, A, H, L
        // or S, which is why the days land in listW.
        for (int d = 1; d <= 31; d++) assertEquals("*", saved.getString("d" + d));
        assertTrue(screen.listP.isEmpty());
    }

    @Test
    public void feeShowsTheLastPaymentOrTheServersRefusal() throws Exception {
        signInAsha();
        FeeActivity paid = start(FeeActivity.class);
        assertTrue(waitFor(() -> text(paid, R.id.feeStatusMonth).equals("November 2026-27")));

        // Signing in again overwrites the stored ward, so the next FeeActivity fetches for S102.
        signIn(PARENT, "S102", "Rahul Roy", "8", "B", "1");
        FeeActivity unpaid = start(FeeActivity.class);
        assertTrue(waitFor(() -> text(unpaid, R.id.feeStatusMonth).startsWith("No fee payment found")));
    }

    @Test
    public void remarksListHeadDateAndComment() throws Exception {
        signInAsha();
        RemarksActivity screen = start(RemarksActivity.class);
        ListView list = screen.findViewById(R.id.listViewRemarks);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertTrue(shows(screen, "Homework"));
        assertTrue(shows(screen, "2026-11-20"));
        assertTrue(shows(screen, "Completes homework neatly and on time."));
        assertTrue(shows(screen, "Sports"));
    }

    /**
     * Joins the texts of a table row's cells with a | after each, e.g. cells English and 18 give
     * English|18|.
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) cells.append(((TextView) row.getChildAt(i)).getText()).append('|');
        return cells.toString();
    }

    @Test
    public void performanceBuildsTheHeaderAndOneRowPerSubject() throws Exception {
        signInAsha();
        PerfActivity screen = start(PerfActivity.class);
        TableLayout table = screen.findViewById(R.id.tblPerf);
        // Header plus five subject rows; cell checks start only once all six exist.
        assertTrue(waitFor(() -> table.getChildCount() == 6));
        assertEquals("SUBJECT|T-1|T-2|T-3|HYE|ANN|", row(table, 0));
        // A mark the server did not send is expected to show as -.
        assertEquals("English|18|17|19|78|-|", row(table, 1));
        assertEquals("Bengali|19|19|18|88|-|", row(table, 5));
    }

    @Test
    public void noticesListSubjectDateAndMessageUnderTheirCount() throws Exception {
        signInAsha();
        NoticeActivity screen = start(NoticeActivity.class);
        // The header carries the notice count in brackets.
        assertTrue(waitFor(() -> text(screen, R.id.lbl).equals("NOTIFICATIONS (2)")));
        assertTrue(waitFor(() -> shows(screen, "Winter vacation")));
        assertTrue(shows(screen, "2026-12-12"));
        assertTrue(shows(screen, "Meeting on Saturday at 10 am."));
    }

    @Test
    public void withinTheirIntervalsScreensShowTheSavedCopyWithoutARequest() throws Exception {
        signInAsha();
        ProfileActivity profile = start(ProfileActivity.class);
        FeeActivity fee = start(FeeActivity.class);
        TableLayout perf = start(PerfActivity.class).findViewById(R.id.tblPerf);
        NoticeActivity notice = start(NoticeActivity.class);
        RemarksActivity remarks = start(RemarksActivity.class);
        // One wait covers all five screens, so the token changes only after every first load is
        // done.
        assertTrue(waitFor(() -> text(profile, R.id.uid).length() > 0 && text(fee, R.id.feeStatusMonth).length() > 0
                && perf.getChildCount() > 1 && notice.arrayList.size() > 0 && remarks.arrList.size() > 0));
        // After the token is replaced, each fresh screen is read straight after setup with no
        // waitFor, so its content must come from what the first load stored.
        Store.putData("token", "signed-out");
        assertEquals("U2101", text(start(ProfileActivity.class), R.id.uid));
        assertEquals("November 2026-27", text(start(FeeActivity.class), R.id.feeStatusMonth));
        // Six again means the header plus five subject rows.
        assertEquals(6, ((TableLayout) start(PerfActivity.class).findViewById(R.id.tblPerf)).getChildCount());
        assertEquals("NOTIFICATIONS (2)", text(start(NoticeActivity.class), R.id.lbl));
        assertEquals(2, start(RemarksActivity.class).arrList.size());
    }
}
