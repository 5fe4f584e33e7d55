/*
 * Shows a student's attendance for one month as coloured day marks on a calendar. For each month
 * it builds an Atnd for the stored student id and session. If that model says a fetch is needed,
 * getAttendance requests the month from the server and saves the result; otherwise showAttendance
 * draws from what is stored. The calendar keeps 0-based months while Atnd uses 1-based ones, so
 * every Atnd gets month+1. The year and month fields are shared state: the month listener updates
 * them before either path runs, and both the request and the drawing read them.
 */
package com.jaldara.hms.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.jaldara.hms.Class.DecorateAttendace;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Atnd;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AtndActivity extends MasterActivity {
    MaterialCalendarView calendarView;
    Calendar calendar;
    int year,month;
    CalendarDay calendarDay;
    /**
     * Built during object construction, before onCreate, from the current month in My.m shifted to
     * 1-based. onMonthChanged replaces it with a model for whichever month the user moves to.
     */
    Atnd atnd=new Atnd(Store.getSid(),Store.getSes(), (My.m+1));
    /**
     * There is one list of days per status, and showAttendance hands each list to its own
     * decorator.
     */
    List <CalendarDay> listA=new ArrayList<>();
    List <CalendarDay> listP=new ArrayList<>();
    List <CalendarDay> listH=new ArrayList<>();
    List <CalendarDay> listS=new ArrayList<>();
    List <CalendarDay> listL=new ArrayList<>();
    List <CalendarDay> listW=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atnd);
        try{
            root=findViewById(R.id.root);
            pb=findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx=getApplicationContext();
            My.context=ctx;
            Store.putFetchParam("atnd");
            setToolbar();
            fillCardData();
            initCalendar();
            // year and month start at today's date, taken from the CalendarDay that initCalendar
            // set, so the first load is for the current month.
            year=calendarDay.getYear();
            month=calendarDay.getMonth();
            sync=atnd.isNeedToFetch();
            if(sync){
                getAttendance();
            }
            else{
                showAttendance();
            }
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                }
            });
            // Moving to another month, for example from April (month 3) to May (month 4), sets
            // year and month from the new page, builds an Atnd for month 5, and then fetches or
            // shows that month just as onCreate does.
            calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    try{
                        year=date.getYear();
                        month=date.getMonth();
                        calendar=date.getCalendar();
                        atnd=new Atnd(Store.getSid(),Store.getSes(), (month+1));
                        sync=atnd.isNeedToFetch();
                        if(sync){
                            getAttendance();
                        }
                        else{
                            showAttendance();
                        }
                    }catch (Exception e){
                        My.showSnackBar(findViewById(R.id.root),"[onMonthChanged] "+e.getMessage());
                    }
                }
            });

        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),"[onCreate] "+e.getMessage());
        }
    }

    /**
     * Limits paging to the span from the first day of April in My.y1 to day 31 of month
     * index My.m in My.y2, with weeks starting on Monday. It also sets calendar and calendarDay to
     * now, which onCreate reads right after this call.
     */
    void initCalendar(){
        try{
            calendarView = findViewById(R.id.calendarView);
            calendar= Calendar.getInstance();
            calendarDay=CalendarDay.from(calendar);
            CalendarDay minDate=CalendarDay.from(My.y1, Calendar.APRIL,1);
            CalendarDay maxDate=CalendarDay.from(My.y2, (My.m), 31);
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .setMinimumDate(minDate)
                    .setMaximumDate(maxDate)
                    .commit();
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),"[initCalendar] "+e.getMessage());
        }
    }

    /**
     * Sends the shown year and the 0-based month to My.url as POST parameters. When suc is 1, the
     * object under the key that My.data gives for "atnd" becomes the month's data. Otherwise the
     * server's msg is shown and an object is built with the student id, the session, the 1-based
     * month and "*" under keys d1 to d31. The month is then still saved and drawn, with every
     * non-Sunday day landing in the grey default group.
     */
    private void getAttendance() {
        try{
            pb.setVisibility(View.VISIBLE);
            final Map<String,String> param = Store.getParam();
            param.put("year",String.valueOf(year));
            param.put("month",String.valueOf(month));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        int suc=jsonObject.getInt("suc");
                        JSONObject data;
                        if(suc==1){
                            String dat=jsonObject.getString(My.data.get("atnd"));
                            data=new JSONObject(dat);

                        }
                        else{
                            String msg=jsonObject.getString("msg");
                            My.showSnackBar(findViewById(R.id.root),msg);
                            data=new JSONObject();
                            data.put("sid",Store.getSid());
                            data.put("ses",Store.getSes());
                            data.put("month",String.valueOf(month+1));
                            for(int i=1;i<32;i++){
                                data.put("d"+i,"*");
                            }
                        }
                        atnd=new Atnd(data);
                        atnd.save();
                        showAttendance();
                        pb.setVisibility(View.GONE);
                    }catch (Exception e){
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(root,"[onResponse] "+e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pb.setVisibility(View.GONE);
                    My.showSnackBar(findViewById(R.id.root),"[onErrorResponse] "+error.getMessage());
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    return param;
                }
            };
            VolleySingleton.getInstance(this).add(stringRequest);
        }catch (Exception e){
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root),"[getAttendance] "+e.getMessage());
        }
    }

    /**
     * Clears the marks drawn before, reads the stored month again through a new Atnd rather than
     * the atnd field, then sorts each day of the month into the status lists by the value under
     * keys d1 to d31. An empty or missing record shows a snackbar and adds no decorations.
     */
    void showAttendance(){
        try{
            listA.clear(); listP.clear(); listH.clear(); listS.clear(); listL.clear(); listW.clear();
            calendarView.removeDecorators();
            JSONObject obj=new Atnd(Store.getSid(),Store.getSes(), (month+1)).read();
            if(obj==null||obj.length()<1){
                My.showSnackBar(findViewById(R.id.root),"Sorry! Data not available for the month");
                return;
            }
            calendar.set(year, month, 1);
            int days=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for(int i=1;i<=days;i++){
                String status=null;
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,(month));
                calendar.set(Calendar.DAY_OF_MONTH,i);
                calendarDay=CalendarDay.from(calendar);
                int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
                String key="d"+i;
                // Sundays are marked "S" whatever the stored value says.
                // If a stored day is missing its key, getString throws, drawing stops and a
                // snackbar appears.
                if(dayOfWeek==Calendar.SUNDAY){
                    status="S";
                }
                else{
                    status=obj.getString(key);
                }
                switch (status){
                    case "P":
                        listP.add(calendarDay);
                        break;
                    case "A":
                        listA.add(calendarDay);
                        break;
                    case "S":
                        listS.add(calendarDay);
                        break;
                    case "L":
                        listL.add(calendarDay);
                        break;
                    case "H":
                        listH.add(calendarDay);
                        break;
                    // Any value other than P, A, S, L or H, such as the "*" filler, falls into
                    // listW.
                    default:
                        listW.add(calendarDay);
                }
            }
            // Each status gets its own decorator with a background drawable and a text colour.
            // Only the default group uses dark grey text; all the others use white.
            DecorateAttendace da=new DecorateAttendace(getApplicationContext(),Color.WHITE,R.drawable.bg_attendance_present,listP);
            calendarView.addDecorator(da);
            da=new DecorateAttendace(getApplicationContext(),Color.WHITE,R.drawable.bg_attendance_absent,listA);
            calendarView.addDecorator(da);
            da=new DecorateAttendace(getApplicationContext(),Color.WHITE,R.drawable.bg_attendance_holiday,listH);
            calendarView.addDecorator(da);
            da=new DecorateAttendace(getApplicationContext(),Color.WHITE,R.drawable.bg_attendance_leave,listL);
            calendarView.addDecorator(da);
            da=new DecorateAttendace(getApplicationContext(),Color.WHITE,R.drawable.bg_attendance_sunday,listS);
            calendarView.addDecorator(da);
            da=new DecorateAttendace(getApplicationContext(),Color.DKGRAY,R.drawable.bg_attendance_others,listW);
            calendarView.addDecorator(da);
        }catch(Exception e){
            My.showSnackBar(findViewById(R.id.root),"[showAttendance] "+e.getMessage());
        }
    }
}
