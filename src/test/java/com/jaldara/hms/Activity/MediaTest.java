/*
 * Signs a parent in against the stub server, starts each media screen under Robolectric and polls
 * the main looper until its list fills, then checks rows, images and taps. Image checks look at
 * which drawable resource an image view's drawable was created from: ic_404 marks an image that
 * failed to load. The last test loads each list once, then replaces the stored token and expects
 * fresh instances to show both rows at once, straight after setup.
 */
package com.jaldara.hms.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldara.hms.AppTest;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Model.Gallery;
import com.jaldara.hms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image gallery, video gallery, homework and time table, loaded from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends AppTest {

    /**
     * True only when the view holds a drawable that did not come from ic_404; a null drawable,
     * meaning nothing is set yet, counts as neither loaded nor missing, so waitFor keeps polling.
     */
    private static boolean loaded(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.ic_404;
    }

    /**
     * Counterpart of loaded: true only once the ic_404 error drawable is in place.
     */
    private static boolean missing(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.ic_404;
    }

    @Test
    public void imageGalleryListsTheClassImagesAndMarksAMissingOne() throws Exception {
        signInAsha();
        GalleryActivity screen = start(GalleryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two rows are expected; waitFor idles the looper so the server's answer can reach the
        // adapter.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertTrue(shows(screen, "Annual day"));
        assertTrue(shows(screen, "Sports meet"));
        // The first row's image must load and the second must fall back to ic_404; both go in one
        // waitFor because the two images load independently.
        assertTrue(waitFor(() -> loaded(list.getChildAt(0), R.id.image) && missing(list.getChildAt(1), R.id.image)));
        // Reads the saved gallery back through the Gallery model; its first entry must carry the
        // thumb name the server sent.
        assertEquals("11_thumb.jpg", new Gallery("img", "1", "5").read().getJSONObject(0).getString("thumb"));
    }

    @Test
    public void videoGalleryListsTitlesWithThumbnailsAndATapOpensTheVideo() throws Exception {
        signInAsha();
        ActivityVideoGallery screen = start(ActivityVideoGallery.class);
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertTrue(shows(screen, "Annual day song"));
        assertTrue(shows(screen, "Science fair tour"));
        // Only the first row's thumbnail is checked, and it is expected to fall back to ic_404.
        assertTrue(waitFor(() -> missing(list.getChildAt(0), R.id.videoThumb)));

        // Clicks position 1 (id 0), so the second video's link should go out as an ACTION_VIEW
        // intent, which the shadow records instead of launching.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/jNQXAC9IVRw", video.getDataString());
    }

    @Test
    public void homeworkListsTheClassHomeworkWithImages() throws Exception {
        signInAsha();
        HomeWorkActivity screen = start(HomeWorkActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertTrue(shows(screen, "Maths: exercise 7.2"));
        assertTrue(shows(screen, "English: write a letter"));
        assertTrue(waitFor(() -> loaded(list.getChildAt(0), R.id.hw) && loaded(list.getChildAt(1), R.id.hw)));
    }

    @Test
    public void timeTableLoadsTheClassImageAndATapLoadsThePage() throws Exception {
        signInAsha();
        TimeTableActivity screen = start(TimeTableActivity.class);
        // The url is url_tt plus a key made of the stored ward's session, branch, class and
        // section joined by hyphens, as signIn stored them.
        assertEquals(app.getString(R.string.url_tt) + "2026-27-1-5-A", screen.url);
        // The image view is looked up from the root view, which loaded accepts like any row.
        assertTrue(waitFor(() -> loaded(screen.findViewById(R.id.root), R.id.imageTT)));
        screen.findViewById(R.id.imageTT).performClick();
        // Tapping the image must load the same url into the WebView; the shadow records the last
        // url loaded.
        assertEquals(screen.url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void withinTheirIntervalsListsShowTheSavedCopyWithoutARequest() throws Exception {
        signInAsha();
        GalleryActivity images = start(GalleryActivity.class);
        ActivityVideoGallery videos = start(ActivityVideoGallery.class);
        HomeWorkActivity homework = start(HomeWorkActivity.class);
        // Waits until all three first loads have finished before the token is changed.
        assertTrue(waitFor(() -> images.arrGallery.size() == 2 && videos.arrList.size() == 2 && homework.arrayList.size() == 2));
        // The new screens are read right after setup with no waitFor, so their two rows must
        // already be there, filled from what the first load saved.
        Store.putData("token", "signed-out");
        assertEquals(2, start(GalleryActivity.class).arrGallery.size());
        assertEquals(2, start(ActivityVideoGallery.class).arrList.size());
        assertEquals(2, start(HomeWorkActivity.class).arrayList.size());
    }
}
