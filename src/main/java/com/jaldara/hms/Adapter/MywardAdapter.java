/*
 * ListView adapter over the arrMW list of MywardsActivity; it reads that list on every call, so
 * counts and rows follow whatever the activity holds at that moment. Each row shows the sid, then
 * the name with class and section in brackets, and a circle-cropped photo loaded by Glide from the
 * item's photo field. Rows are recycled through a ViewHolderItem kept in the view's tag, so the
 * findViewById lookups run only when a row is first inflated.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaldara.hms.Activity.MywardsActivity;
import com.jaldara.hms.R;

public class MywardAdapter extends BaseAdapter {
    MywardsActivity mwAct;

    public MywardAdapter(MywardsActivity mw) {
        mwAct = mw;
    }

    @Override
    public int getCount() {
        return mwAct.arrMW.size();
    }

    @Override
    public Object getItem(int i) {
        return mwAct.arrMW.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolderItem viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mwAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout_ attributes on the row's root element are
                // not applied from the list.
                convertView = inflater.inflate(R.layout.myward, null);
                viewHolder = new ViewHolderItem();
                viewHolder.id = convertView.findViewById(R.id.id);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.photo = convertView.findViewById(R.id.photo);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row already carries the holder set in its tag when it was first
                // inflated.
                viewHolder = (ViewHolderItem) convertView.getTag();
            }

            viewHolder.id.setText(mwAct.arrMW.get(i).sid);
            // For name Asha, cls 5 and sec B the text is Asha (5 - B).
            viewHolder.name.setText(mwAct.arrMW.get(i).name + " (" + mwAct.arrMW.get(i).cls + " - " + mwAct.arrMW.get(i).sec + ")");
            String url = mwAct.arrMW.get(i).photo;
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            options.circleCrop();
            // Loading through the application context ties the request to the application's
            // lifetime rather than the activity's.
            Glide.with(mwAct.getApplicationContext()).load(url).apply(options).thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both listener methods return false, leaving success and failure to
                            // Glide's default handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(viewHolder.photo);

            return convertView;
        } catch (Exception e) {
            // Any exception yields null in place of a row view.
            return null;
        }
    }


    static class ViewHolderItem {
        TextView id, name, sec;
        ImageView photo;
    }
}
