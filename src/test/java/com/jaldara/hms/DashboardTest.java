/*
 * Tests the dashboard and what it leads to: the ward card and its buttons, the update prompt, the
 * about and contact screens, the options menu and logout. Navigation is checked without running
 * the next screen: a click is made, then the intent the activity started is read back from its
 * shadow and compared with the expected class or url. The update tests lower the installed
 * versionCode in Robolectric's package manager so the server's version counts as newer, and
 * whether a later launch asks again depends on APP.isCheckedUpdate.
 */
package com.jaldara.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldara.hms.Activity.ActivityAboutApp;
import com.jaldara.hms.Activity.ActivityVideoGallery;
import com.jaldara.hms.Activity.AtndActivity;
import com.jaldara.hms.Activity.ContactActivity;
import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.Activity.FeeActivity;
import com.jaldara.hms.Activity.GalleryActivity;
import com.jaldara.hms.Activity.HomeWorkActivity;
import com.jaldara.hms.Activity.MywardsActivity;
import com.jaldara.hms.Activity.NoticeActivity;
import com.jaldara.hms.Activity.PerfActivity;
import com.jaldara.hms.Activity.ProfileActivity;
import com.jaldara.hms.Activity.RemarksActivity;
import com.jaldara.hms.Activity.TimeTableActivity;
import com.jaldara.hms.Activity.VerifyMobileActivity;
import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    @Test
    public void dashboardShowsTheWardCardAndEachButtonOpensItsScreen() throws Exception {
        signInAsha();
        DashboardActivity screen = start(DashboardActivity.class);
        assertNotNull(screen.getSupportActionBar());
        assertEquals("Asha Roy", text(screen, R.id.tvName));
        assertEquals("CLASS: 5 - A", text(screen, R.id.tvClass));
        ImageView photo = screen.findViewById(R.id.imageViewPhoto);
        // The photo loads asynchronously; any drawable, even an error one, passes.
        assertTrue(waitFor(() -> photo.getDrawable() != null));

        // The order follows the buttons' order in the layout; the loop pairs the i-th button with
        // the i-th class.
        Class<?>[] screens = {ProfileActivity.class, AtndActivity.class, FeeActivity.class, RemarksActivity.class,
                PerfActivity.class, NoticeActivity.class, GalleryActivity.class, ActivityVideoGallery.class,
                HomeWorkActivity.class, TimeTableActivity.class};
        // Walks root, its first child, that one's second child, then its first child to reach the
        // group holding the buttons; a change in the layout's nesting breaks this path.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.root))
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            // performClick returns true only when a click listener ran.
            assertTrue(buttons.getChildAt(i).performClick());
            assertEquals(screens[i].getName(), nextScreen(screen));
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the dismissal and any work the button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installVersion(int versionCode) {
        // Sets the versionCode Robolectric reports for this package, which is the installed
        // version the app compares with the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    @Test
    public void aNewerVersionOnTheServerOffersAnUpdateOncePerLaunch() throws Exception {
        signInAsha();
        installVersion(0);
        start(DashboardActivity.class);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        // The negative button must close the dialog without starting anything.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        // reset clears the recorded dialog, so a null after settle means the second launch showed
        // none; APP.isCheckedUpdate is not reset between the two launches.
        ShadowAlertDialog.reset();
        start(DashboardActivity.class);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutShowsTheVersionAndUpdateOpensTheStorePage() throws Exception {
        initApp();
        ActivityAboutApp about = start(ActivityAboutApp.class);
        // With the untouched versionCode no dialog is expected, even after settle waits out the
        // server's answer.
        assertEquals("Version : 1", text(about, R.id.version));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installVersion(0);
        about = start(ActivityAboutApp.class);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The positive button must start an ACTION_VIEW for the app's store page.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldara.hms&hl=en", store.getDataString());
    }

    @Test
    public void contactShowsTheSchoolsDetails() {
        initApp();
        ContactActivity contact = start(ContactActivity.class);
        assertNotNull(contact.getSupportActionBar());
        // Both strings are read from resources, so the test follows any change to strings.xml.
        assertTrue(shows(contact, app.getString(R.string.contact_address)));
        assertTrue(shows(contact, app.getString(R.string.contact_phone)));
    }

    @Test
    public void menuItemsOpenTheirScreensLinksAndExit() throws Exception {
        signInAsha();
        DashboardActivity screen = start(DashboardActivity.class);
        // items and screens are parallel arrays; the dashboard item is expected to start a new
        // DashboardActivity.
        int[] items = {R.id.about, R.id.notice, R.id.photo, R.id.hw, R.id.rem, R.id.prof, R.id.contact, R.id.wards, R.id.dashboard};
        Class<?>[] screens = {ActivityAboutApp.class, NoticeActivity.class, GalleryActivity.class, HomeWorkActivity.class,
                RemarksActivity.class, ProfileActivity.class, ContactActivity.class, MywardsActivity.class, DashboardActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(screen).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), nextScreen(screen));
        }
        // website and gps open external links, compared by data string with the resource values.
        shadowOf(screen).clickMenuItem(R.id.website);
        assertEquals(app.getString(R.string.website), shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.gps);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(app.getString(R.string.gps), map.getDataString());

        // Set first so the check after exit proves the exit item clears it.
        APP.isCheckedUpdate = true;
        shadowOf(screen).clickMenuItem(R.id.exit);
        assertTrue(screen.isFinishing());
        assertFalse(APP.isCheckedUpdate);
    }

    @Test
    public void logoutAsksFirstThenSignsOutToVerifyMobile() throws Exception {
        signInAsha();
        DashboardActivity screen = start(DashboardActivity.class);
        // Logout first asks in a dialog; the negative answer must keep the login in Store and the
        // screen open.
        shadowOf(screen).clickMenuItem(R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm to Logout", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Store.getLogin());
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(R.id.logout);
        // Confirming must clear the login, finish the dashboard and start VerifyMobileActivity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Store.getLogin());
        assertTrue(screen.isFinishing());
        assertEquals(VerifyMobileActivity.class.getName(), nextScreen(screen));
    }
}
