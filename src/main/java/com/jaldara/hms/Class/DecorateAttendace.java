/*
 * Marks a fixed set of days in a MaterialCalendarView with a text color and a background drawable.
 * The calendar calls shouldDecorate for each day and applies decorate to those in the set.
 */
package com.jaldara.hms.Class;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class DecorateAttendace implements DayViewDecorator{
    private HashSet<CalendarDay> dates;
    private Drawable drawable;
    private int color;
    private Context context;

    public DecorateAttendace(Context ct,int selectorColor,int selectorDrawable,Collection<CalendarDay> dates) {
        try {
            this.context = ct;
            this.color = selectorColor;
            // Copied into a hash set so each per-day lookup is constant time. A null collection
            // throws here and leaves dates null, so shouldDecorate then returns false for every
            // day.
            this.dates = new HashSet<>(dates);
            // selectorDrawable is a resource id; the drawable is loaded once and the same object
            // is passed to every decorated day.
            this.drawable = ContextCompat.getDrawable(ct, selectorDrawable);
        }catch (Exception e){

        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        try {
            return dates.contains(day);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void decorate(DayViewFacade view) {
        try{
            view.addSpan(new ForegroundColorSpan(color));
            view.setBackgroundDrawable(drawable);
        }catch (Exception e){
        }
    }
}
