/*
 * RecyclerView adapter for the image gallery: each Gallery item gets its title and an image from
 * the url_imggallery string plus its id and .jpg, loaded into a PhotoView by Glide. The string is
 * read through the static My.context, so an activity must have set it before binding, and the host
 * passed to the constructor must be a GalleryActivity, whose progress bar is hidden after each
 * load succeeds or fails. Each step catches its own exceptions and reports them with a long toast
 * on My.context.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaldara.hms.Activity.GalleryActivity;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Model.Gallery;
import com.jaldara.hms.R;

import java.util.ArrayList;

public class ImgGalleryAdapter extends RecyclerView.Adapter<ImgGalleryAdapter.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference.
     */
    ArrayList<Gallery> arrGallery = new ArrayList<>();
    Activity act;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        PhotoView iv;
        TextView tv;

        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.image);
            tv = view.findViewById(R.id.title);
        }
    }

    public ImgGalleryAdapter(ArrayList<Gallery> arr, Context c) {
        try {
            arrGallery = arr;
            // If c is not an Activity the cast throws; arrGallery is already set, but act and
            // context stay null and a toast shows the error.
            act = (Activity) c;
            context = c;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        try {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imggallery,
                    viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            // On failure the toast is shown and null is returned in place of a holder.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int i) {
        try {
            vh.tv.setText(arrGallery.get(i).title);
            // For an id of 7 the address is the url_imggallery string followed by 7.jpg.
            String url = My.context.getString(R.string.url_imggallery) + arrGallery.get(i).id + ".jpg";
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            options.error(R.drawable.ic_404);
            // thumbnail(0.1f) shows a copy at a tenth of the size first; ic_404 replaces an image
            // that fails to load.
            Glide.with(act).load(url).apply(options).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ((GalleryActivity) act).pb.setVisibility(View.GONE);
                    // act is cast to GalleryActivity only when a load ends; returning false keeps
                    // Glide's default handling, so the error drawable still appears.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ((GalleryActivity) act).pb.setVisibility(View.GONE);
                    return false;
                }
            }).into(vh.iv);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return arrGallery.size();
    }

}
