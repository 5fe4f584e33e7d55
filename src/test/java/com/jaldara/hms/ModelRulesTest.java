/*
 * Tests the model rules the fetching screens rely on, working directly on Perf, Notice and My with
 * Store initialised and no screen started. Perf and Notice each get two saveAll batches so what
 * the second leaves in place can be checked. The interval test moves a stored fetch time to either
 * side of an interval's edge.
 */
package com.jaldara.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Model.Notice;
import com.jaldara.hms.Model.Perf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the fetching screens rest on: pruning, history and the fetch intervals. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest extends AppTest {

    private static JSONObject subject(String sub) throws Exception {
        // Every mark field is set, and sub and subtitle both take the given code.
        return new JSONObject().put("sid", "S1").put("ses", "2026-27").put("sub", sub).put("subtitle", sub)
                .put("t1", "1").put("t2", "2").put("t3", "3").put("e1", "4").put("e2", "5");
    }

    @Test
    public void perfSaveAllDropsSubjectsNoLongerSent() throws Exception {
        initApp();
        Perf perf = new Perf("S1", "2026-27");
        perf.saveAll(new JSONArray().put(subject("ENG")).put(subject("MAT")).put(subject("SCI")));
        JSONObject noFinal = subject("SCI");
        noFinal.remove("e2");
        // The second batch drops MAT and sends SCI without e2: saveAll must return false, MAT must
        // be gone, and SCI must keep its earlier e2 of 5.
        assertFalse(perf.saveAll(new JSONArray().put(subject("ENG")).put(noFinal)));
        List<String> subjects = perf.getSubjects();
        assertEquals(2, subjects.size());
        assertFalse(subjects.contains("MAT"));
        assertEquals("5", perf.read().getJSONObject(1).getString("e2"));
    }

    private static JSONObject notice(long id) throws Exception {
        // fdtl takes the id, so each notice gets a distinct value.
        return new JSONObject().put("id", id).put("sub", "s" + id).put("fdt", "2026-12-01").put("msg", "m")
                .put("ses", "2026-27").put("brn", "1").put("cls", "5").put("sec", "A").put("fdtl", id);
    }

    @Test
    public void noticesNotSentAgainBecomeHistory() throws Exception {
        initApp();
        Notice notice = new Notice("2026-27", "1", "5", "A");
        notice.saveAll(new JSONArray().put(notice(1)).put(notice(2)));
        notice.saveAll(new JSONArray().put(notice(2)).put(notice(3)));
        // A notice for class 8 B is saved as well and must not show up when class 5 A is read.
        new Notice("2026-27", "1", "8", "B").saveAll(new JSONArray().put(notice(4).put("cls", "8").put("sec", "B")));
        List<Long> current = new ArrayList<>();
        // Only notices of the last batch stay current: notice 1 was not sent again, so the current
        // ids are 2 and 3.
        for (Notice n : notice.read()) current.add(n.id);
        assertEquals(2, current.size());
        assertTrue(current.contains(2L) && current.contains(3L));
    }

    @Test
    public void fetchIsDueWhenNeverDoneOrPastItsInterval() {
        initApp();
        // A key never fetched is due at once.
        assertTrue(My.isNeedToFetch("atnd", "atndS1m12"));
        Store.putFetchTime("atndS1m12");
        assertFalse(My.isNeedToFetch("atnd", "atndS1m12"));
        // tenMinute is the atnd interval: a fetch made the interval minus one second ago is not
        // due, one made the interval plus 1 ms ago is.
        Store.editor.putLong("atndS1m12", My.getLongCurrentTime() - My.tenMinute + 1000).apply();
        assertFalse(My.isNeedToFetch("atnd", "atndS1m12"));
        Store.editor.putLong("atndS1m12", My.getLongCurrentTime() - My.tenMinute - 1).apply();
        assertTrue(My.isNeedToFetch("atnd", "atndS1m12"));
        Store.putFetchTime("ward");
        // An hour-old ward fetch is still inside its interval, yet the same key is due when
        // checked under an unknown kind.
        Store.editor.putLong("ward", My.getLongCurrentTime() - My.hour).apply();
        assertFalse(My.isNeedToFetch("ward", "ward"));
        assertTrue(My.isNeedToFetch("unknown", "ward"));
    }
}
