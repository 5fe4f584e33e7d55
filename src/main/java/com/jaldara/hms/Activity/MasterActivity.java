/*
 * Base screen shared by the app's activities. It holds the fields subclasses fill in (root, ctx,
 * pb), sets up the toolbar, and draws the ward card from Store.getWardData with a Glide-loaded
 * photo. It also routes the options menu and any clicks to navigation methods, which start the
 * other screens or open links from string resources. Subclasses call super.onCreate, replace the
 * layout with their own, and then call setToolbar and fillCardData, which both look up views in
 * that new layout. Every failure is reported through a snackbar on R.id.root instead of being
 * thrown.
 */
package com.jaldara.hms.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

public class MasterActivity extends AppCompatActivity {
    View view;
    /**
     * 15 * 1000 gives 15000 for each of these two constants.
     */
    protected static final int CONNECTION_TIMEOUT = 15 * 1000;
    protected static final int READ_TIMEOUT = 15 * 1000;

    protected Context ctx;
    protected Map<String, String> param;
    protected boolean sync;
    protected VolleySingleton volley;
    /**
     * Subclasses assign pb in their own onCreate; the fetch and show methods toggle it, so it has
     * to be set before they run.
     */
    public ProgressBar pb;
    protected ConstraintLayout root;


    public ArrayList arrList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call this and then set their own layout, which replaces this one.
        setContentView(R.layout.activity_master);
    }

    /**
     * This needs R.id.toolbar in the current layout. The title is cleared, and setSupportActionBar
     * makes onCreateOptionsMenu fill this toolbar.
     */
    protected void setToolbar() {
        try {
            Toolbar myToolbar = findViewById(R.id.toolbar);
            myToolbar.setTitle("");
            setSupportActionBar(myToolbar);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void fillCardData() {
        try {
            TextView txtName = findViewById(R.id.tvName);
            TextView txtClass = findViewById(R.id.tvClass);
            ImageView photo = findViewById(R.id.imageViewPhoto);
            // The map must hold "name", "cls", "sec" and "sid". A missing key makes toString throw
            // on null, and the catch adds the "[fillCardData]" prefix.
            Map<String, ?> wardData = Store.getWardData();

            txtName.setText(wardData.get("name").toString());
            // For example, cls "5" and sec "B" give "CLASS: 5 - B".
            txtClass.setText("CLASS: " + wardData.get("cls").toString() + " - " + wardData.get("sec").toString());
            // The photo URL is the url_photo string resource, then the sid, then ".jpg".
            String photoUrl = getString(R.string.url_photo) + wardData.get("sid").toString() + ".jpg";

            RequestOptions options = new RequestOptions();
            options.circleCrop();
            // The signature comes from the current time divided by My.day. Glide treats the photo
            // as a new image whenever that quotient changes, and reuses the cached copy while it
            // stays the same.
            options.signature(new ObjectKey(System.currentTimeMillis() / My.day));

            // Loading through the application context ties the request to the app's lifetime, not
            // this activity's. thumbnail(0.1f) shows a copy at a tenth of the size first.
            Glide.with(getApplicationContext())
                    .load(photoUrl)
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(photo);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), "[fillCardData] " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The check is needed because only MenuBuilder offers setOptionalIconsVisible, which makes
        // item icons appear in the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handler is passed null because none of them reads its View. A handled id returns
        // true, and unknown ids fall through to super.
        switch (item.getItemId()) {

            case R.id.about:
                showAbout(null);
                return true;

            case R.id.website:
                showWebsite(null);
                return true;

            case R.id.gps:
                gps(null);
                return true;

            case R.id.notice:
                showNotice(null);
                return true;

            case R.id.photo:
                showImageGallery(null);
                return true;

            case R.id.hw:
                showHomeWork(null);
                return true;

            case R.id.rem:
                showRemarks(null);
                return true;

            case R.id.prof:
                showProfile(null);
                return true;

            case R.id.contact:
                showContact(null);
                return true;

            case R.id.wards:
                showWards(null);
                return true;

            case R.id.dashboard:
                showDashboard(null);
                return true;

            case R.id.logout:
                My.Logout(this);
                return true;

            case R.id.exit:
                // Hands the current activity to My.Exit.
                My.Exit(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * ACTION_VIEW with CATEGORY_BROWSABLE opens the URI from the website string resource. If no
     * app can handle it, startActivity throws and the snackbar shows the message.
     */
    public void showWebsite(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(getString(R.string.website)));
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    /**
     * Works like showWebsite, but with the gps string resource.
     */
    public void gps(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(getString(R.string.gps)));
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    /**
     * The navigation methods take a View to match the signature that android:onClick needs. The
     * intent is built with the application context but started from this activity, so the screen
     * opens in the current task.
     */
    public void showVideoGallery(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), ActivityVideoGallery.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showContact(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showDashboard(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    /**
     * Opens HomeWorkActivity, which reads the ward's session, branch, class and section from
     * Store.
     */
    public void showHomeWork(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomeWorkActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showRemarks(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), RemarksActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showNotice(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    /**
     * Opens GalleryActivity, which reads branch and class from Store when it is constructed.
     */
    public void showImageGallery(View v) {
        try {
            Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(i);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showWards(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), MywardsActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showProfile(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showPerf(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), PerfActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showAtnd(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), AtndActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showTimeTable(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), TimeTableActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showFee(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), FeeActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showAbout(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), ActivityAboutApp.class);
            startActivity(intent);
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    public void showYoutube(View v) {

    }
}
