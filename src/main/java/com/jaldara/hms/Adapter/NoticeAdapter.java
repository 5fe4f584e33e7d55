/*
 * ListView adapter that shows the arrayList of NoticeActivity, reading it on each call, with each
 * row filling three text views from a notice's msg, fdt and sub fields. Rows are recycled: a new
 * layout and ViewHolderItem are made only when no old view is passed in, and the holder rides in
 * the view's tag.
 */
package com.jaldara.hms.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldara.hms.Activity.NoticeActivity;
import com.jaldara.hms.R;

public class NoticeAdapter extends BaseAdapter {
    NoticeActivity act;

    public NoticeAdapter(NoticeActivity ac) {
        act = ac;
    }

    @Override
    public int getCount() {
        return act.arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return act.arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolderItem viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notice, null);
                viewHolder = new ViewHolderItem();
                viewHolder.msg = convertView.findViewById(R.id.msg);
                viewHolder.fdt = convertView.findViewById(R.id.fdt);
                viewHolder.sub = convertView.findViewById(R.id.sub);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            // A reused row gets all three fields set again here, so no text from an earlier notice
            // remains.
            viewHolder.msg.setText(act.arrayList.get(i).msg);
            viewHolder.fdt.setText(act.arrayList.get(i).fdt);
            viewHolder.sub.setText(act.arrayList.get(i).sub);
            return convertView;
        } catch (Exception e) {
            // Any exception yields null in place of a row.
            return null;
        }
    }


    static class ViewHolderItem {
        TextView msg, fdt, sub;
    }
}
