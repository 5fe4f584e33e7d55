/*
 * Runs the sign-in flow through the real screens: mobile entry on VerifyMobileActivity, OTP entry
 * on Verify_OTP, the wards list in MywardsActivity and finally DashboardActivity. Each test begins
 * from initApp or signInAsha and checks two things: which screen is started next, and what Store
 * holds afterwards (mobile, login flag, token, chosen student id). Results of the screens'
 * requests are polled with waitFor instead of being asserted right after the handler call.
 */
package com.jaldara.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.Activity.MywardsActivity;
import com.jaldara.hms.Activity.VerifyMobileActivity;
import com.jaldara.hms.Activity.Verify_OTP;
import com.jaldara.hms.Class.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    /**
     * Calls the screen's VerifyMobile click handler directly with a null View instead of clicking
     * a button, so only the text typed into editTextMobile matters.
     */
    private VerifyMobileActivity enterMobile(String mob) {
        VerifyMobileActivity screen = start(VerifyMobileActivity.class);
        ((EditText) screen.findViewById(R.id.editTextMobile)).setText(mob);
        screen.VerifyMobile(null);
        return screen;
    }

    @Test
    public void registeredMobileIsStoredAndOpensOtpEntry() throws Exception {
        initApp();
        VerifyMobileActivity screen = enterMobile(PARENT);
        // The screen finishing is the sign that the number was accepted and the next screen was
        // launched.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(Verify_OTP.class.getName(), nextScreen(screen));
        assertEquals(PARENT, Store.getMob());
    }

    @Test
    public void unknownMobileShowsServerMessageAndStays() throws Exception {
        initApp();
        VerifyMobileActivity screen = enterMobile("5550000000");
        assertTrue(waitFor(() -> shows(screen, "Message: This mobile number is not registered")));
        assertFalse(screen.isFinishing());
        // On rejection the mobile is not saved, so Store.getMob() still returns the empty string.
        assertEquals("", Store.getMob());
    }

    private Verify_OTP enterOtp(String otp) {
        Verify_OTP screen = start(Verify_OTP.class);
        ((EditText) screen.findViewById(R.id.editTextOTP)).setText(otp);
        screen.VerifyOTP(null);
        return screen;
    }

    @Test
    public void otpFromTheOutboxSignsInAndOpensWards() throws Exception {
        initApp();
        // The mobile step has to complete first so that an OTP has been issued for PARENT before
        // it is read from the outbox.
        assertTrue(waitFor(enterMobile(PARENT)::isFinishing));
        // Reads the SMS outbox kept for PARENT and removes every non-digit, so a text such as
        // "Your OTP is 4821" yields "4821". Any other digits in the message would be joined into
        // the code too.
        String otp = http(new URL(fetchUrl, "/sms?mob=" + PARENT).toString(), null).replaceAll("\\D", "");
        Verify_OTP screen = enterOtp(otp);
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(MywardsActivity.class.getName(), nextScreen(screen));
        assertTrue(Store.getLogin());
        // A successful sign-in stores a session token of exactly 32 characters.
        assertEquals(32, Store.getToken().length());
    }

    @Test
    public void wrongOtpShowsServerMessage() throws Exception {
        initApp();
        assertTrue(waitFor(enterMobile(PARENT)::isFinishing));
        // "12" cannot match the issued code, so the server's "Wrong OTP" text must appear, the
        // screen must stay open and the login flag must stay false.
        Verify_OTP screen = enterOtp("12");
        assertTrue(waitFor(() -> shows(screen, "Wrong OTP")));
        assertFalse(screen.isFinishing());
        assertFalse(Store.getLogin());
    }

    @Test
    public void wardsAreListedAndTheTappedOneOpensTheDashboard() throws Exception {
        signInAsha();
        MywardsActivity screen = start(MywardsActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The list fills after loading, so the test waits for both rows rather than checking at
        // once.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertTrue(shows(screen, "Asha Roy (5 - A)"));
        assertTrue(shows(screen, "Rahul Roy (8 - B)"));
        ImageView photo = list.getChildAt(1).findViewById(R.id.photo);
        // The second row's photo must finish loading before the tap, so image loading is covered
        // as well.
        assertTrue(waitFor(() -> photo.getDrawable() != null));

        // Position 1 is the second ward, Rahul Roy, whose student id is expected to become "S102".
        list.performItemClick(list.getChildAt(1), 1, 0);
        // No wait is used here: the item click finishes the screen and starts the next one
        // synchronously.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S102", Store.getSid());
        // The dashboard is built from the captured Intent, so any extras the wards screen put on
        // it reach it as in the real app.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals("Rahul Roy", text(dashboard, R.id.tvName));
        assertEquals("CLASS: 8 - B", text(dashboard, R.id.tvClass));
        // Zero toasts means no error message appeared anywhere along the flow.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void wardsWithinTwelveHoursComeFromSqliteWithoutARequest() throws Exception {
        signInAsha();
        ListView first = start(MywardsActivity.class).findViewById(R.id.list);
        assertTrue(waitFor(() -> first.getChildCount() == 2));
        // Replacing the token with a value the server would not accept means any new request would
        // end in "Please sign in again". The list still showing two rows without that message
        // proves it came from the local copy saved by the first load.
        Store.putData("token", "signed-out");
        MywardsActivity again = start(MywardsActivity.class);
        ListView list = again.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertFalse(shows(again, "Please sign in again"));
        assertNotNull(list.getAdapter().getItem(0));
    }
}
