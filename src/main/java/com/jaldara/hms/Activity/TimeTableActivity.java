/*
 * Shows the class time-table as an image that Glide loads from the address My.getTimeTableUrl
 * returns. onCreate sets up the load options and views, then getTimeTable starts the load into
 * ivTT and records a fetch time in Store. Unlike the other screens, it loads on every onCreate
 * with no stored-data check; the request signature decides when Glide's cache is reused.
 */
package com.jaldara.hms.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Model.TT;
import com.jaldara.hms.R;

public class TimeTableActivity extends MasterActivity {

    ImageView ivTT;
    RequestOptions opt = new RequestOptions();
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        try {
            ivTT = findViewById(R.id.imageTT);
            root = findViewById(R.id.root);
            ctx = this.getApplicationContext();
            My.context = ctx;
            url = My.getTimeTableUrl(ctx);
            Store.putFetchParam("tt");
            opt.fitCenter();
            // Glide shows this drawable in place of the image when the load fails.
            opt.error(R.drawable.ic_404);
            // Integer division keeps the cache key the same within each window of My.halfDay
            // milliseconds, so a cached image is reused inside a window and loaded again once the
            // quotient moves on; with a divisor of 100, times 250 and 299 both give key 2, while
            // 300 gives 3.
            opt.signature(new ObjectKey(System.currentTimeMillis()/My.halfDay));
            ivTT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebView wv = findViewById(R.id.webView);
                    wv.loadUrl(url);
                }
            });
            // Looked up before getTimeTable, which makes it visible as its first step.
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            setToolbar();
            fillCardData();
            getTimeTable();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    protected void getTimeTable() {
        try {
            pb.setVisibility(View.VISIBLE);
            TT tt = new TT(Store.getSes(), Store.getBrn(), Store.getCls(), Store.getSec());
                Glide.with(ctx)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(opt)
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                pb.setVisibility(View.GONE);
                                // Returning false lets Glide continue with its own handling, so
                                // the error drawable from opt still appears.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pb.setVisibility(View.GONE);
                                // Returning false here likewise lets Glide place the image into
                                // ivTT.
                                return false;
                            }
                        })
                        .into(ivTT);
            // Runs as soon as the load is queued, before either listener callback, so the time is
            // stored whether or not the image arrives.
            Store.putFetchTime(tt.ftk);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }
}
