/*
 * Binds a list of HW items to a RecyclerView: each row shows the item's title and loads the image
 * at the url_hw string plus the item id and .jpg into a zoomable PhotoView with Glide. The context
 * given to the constructor must be a HomeWorkActivity, since it is cast to Activity there and to
 * HomeWorkActivity while binding, and that activity's progress bar is hidden once any image load
 * finishes or fails. The list is kept by reference, so the row count follows the caller's list.
 */
package com.jaldara.hms.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaldara.hms.Activity.HomeWorkActivity;
import com.jaldara.hms.Model.HW;
import com.jaldara.hms.R;

import java.util.ArrayList;

public class HwAdapter extends RecyclerView.Adapter<HwAdapter.ViewHolder> {
    /**
     * This empty list is replaced in the constructor by the caller's own list.
     */
    ArrayList<HW> arrayList = new ArrayList<>();
    Activity act;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        PhotoView iv;
        TextView tv;

        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.hw);
            tv = view.findViewById(R.id.title);
        }
    }

    public HwAdapter(ArrayList<HW> arr, Context c) {
        arrayList = arr;
        act = (Activity) c;
        context = c;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_hw,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int i) {
        vh.tv.setText(arrayList.get(i).title);
        // For an id of 42 the address is the url_hw string followed by 42.jpg.
        String url = context.getString(R.string.url_hw) + arrayList.get(i).id + ".jpg";
        final HomeWorkActivity hact = (HomeWorkActivity) act;
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.error(R.drawable.ic_404);
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image loads; on
        // failure the ic_404 drawable is shown.
        Glide.with(act).load(url).apply(options).thumbnail(0.1f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hact.pb.setVisibility(View.GONE);
                        // Returning false lets Glide continue its normal handling, which puts the
                        // error drawable into the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hact.pb.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(vh.iv);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
