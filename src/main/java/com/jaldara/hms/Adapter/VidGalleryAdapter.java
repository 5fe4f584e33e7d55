/*
 * ListView adapter for the video gallery, reading the arrList of ActivityVideoGallery on each
 * call. Each row shows the item's title and a thumbnail whose address
 * Gallery.getYoutubeThumbnailUrlFromVideoUrl builds from the item's url; Glide loads it through
 * the static My.context and shows ic_404 on failure. When a load ends either way, the activity's
 * progress bar is hidden. Rows are recycled through a ViewHolderItem kept in the tag, and any
 * exception in getView shows a short toast tagged [getView] and returns null.
 */
package com.jaldara.hms.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaldara.hms.Activity.ActivityVideoGallery;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Model.Gallery;
import com.jaldara.hms.R;

public class VidGalleryAdapter extends BaseAdapter {
    ActivityVideoGallery act;

    public VidGalleryAdapter(ActivityVideoGallery a) {
        act = a;
    }

    @Override
    public int getCount() {
        return act.arrList.size();
    }

    @Override
    public Object getItem(int i) {
        return act.arrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolderItem viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_video_gallery, null);
                viewHolder = new ViewHolderItem();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.thumb = convertView.findViewById(R.id.videoThumb);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row reuses the holder stored in its tag when it was inflated.
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            viewHolder.title.setText(act.arrList.get(i).title);
            String url = Gallery.getYoutubeThumbnailUrlFromVideoUrl(act.arrList.get(i).url);
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            options.error(R.drawable.ic_404);
            // Glide is given My.context rather than the activity; when that is the application
            // context, the load is tied to the application's lifetime.
            Glide.with(My.context).load(url).apply(options).thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            act.pb.setVisibility(View.GONE);
                            // Returning false leaves placing the image or the error drawable to
                            // Glide's default handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            act.pb.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(viewHolder.thumb);
            return convertView;
        } catch (Exception e) {
            Toast.makeText(My.context, "[getView] " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    static class ViewHolderItem {
        TextView title, url;
        ImageView thumb;
    }
}
