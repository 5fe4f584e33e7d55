/*
 * ListView adapter over the arrList of RemarksActivity, read afresh on each call; each row shows a
 * remark's head, dt and cm fields. New rows are inflated from the remarks layout with their views
 * cached in a ViewHolderItem stored in the tag, and recycled rows reuse that holder.
 */
package com.jaldara.hms.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldara.hms.Activity.RemarksActivity;
import com.jaldara.hms.R;

public class RemarksAdapter extends BaseAdapter {
    RemarksActivity remAct;

    public RemarksAdapter(RemarksActivity rem) {
        remAct = rem;
    }

    @Override
    public int getCount() {
        return remAct.arrList.size();
    }

    @Override
    public Object getItem(int i) {
        return remAct.arrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            final ViewHolderItem viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) remAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.remarks, null);
                viewHolder = new ViewHolderItem();
                viewHolder.byname = convertView.findViewById(R.id.byname);
                viewHolder.cm = convertView.findViewById(R.id.cm);
                viewHolder.head = convertView.findViewById(R.id.head);
                viewHolder.dt = convertView.findViewById(R.id.dt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            viewHolder.head.setText(remAct.arrList.get(i).head);
            // byname takes no data from the remark; it is set to an empty string on every bind.
            viewHolder.byname.setText("");
            viewHolder.dt.setText(remAct.arrList.get(i).dt);
            viewHolder.cm.setText(remAct.arrList.get(i).cm);
            return convertView;
        } catch (Exception e) {
            // On any exception the row is null.
            return null;
        }
    }


    static class ViewHolderItem {
        TextView cm, head, byname, dt;
    }
}
