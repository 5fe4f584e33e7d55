package com.jaldara.hms;

import com.bumptech.glide.Glide;
import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;

import org.junit.After;
import org.junit.Before;

/** Resets the app's process-wide statics, which outlive a Robolectric test. */
public abstract class AppTest {

    @Before
    public void resetStatics() {
        Store.sp = null;
        Store.editor = null;
        My.context = null;
        My.url = "";
        My.resetVisited();
        APP.isCheckedUpdate = false;
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }
}
