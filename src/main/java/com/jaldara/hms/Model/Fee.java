/*
 * Keeps a student's fee status, the last paid month and session, in the key-value Store rather
 * than SQLite, under keys made from sid such as "12lpMonth". putFeeStatusToStore() writes both
 * values and then the fetch time under ftk "fee"+sid. getFeeStatus() reads them back before
 * formatting.
 */
package com.jaldara.hms.Model;

import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;

public class Fee {
    public static final String TABLE_NAME = "fee";

    String ftk;

    String sid;
    String lpMonth;
    String lpSession;

    public Fee(String sid) {
        this.sid = sid;
        this.lpMonth = "";
        this.lpSession = "";

        setFTK(sid);
    }

    public Fee(String sid, String lpMonth, String lpSession) {
        this.sid = sid;
        this.lpMonth = lpMonth;
        this.lpSession = lpSession;

        setFTK(sid);
    }

    public void setFeeStatus(String lpMonth, String lpSession) {
        try {
            this.lpMonth = lpMonth;
            this.lpSession = lpSession;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void putFeeStatusToStore() {
        try {
            Store.putData(sid+"lpMonth", lpMonth);
            Store.putData(sid+"lpSession", lpSession);
            // The fetch time is recorded after both values, and only if neither put threw.
            Store.putFetchTime(ftk);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void getFeeStatusFromStore() {
        try {
            setFeeStatus(Store.getData(sid+"lpMonth"), Store.getData(sid+"lpSession"));
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The stored values overwrite whatever the constructor or setFeeStatus() set. An empty month
     * gives "", while month "4" and session "S1" give "4 S1".
     */
    public String getFeeStatus() {
        String feeStatus = "";
        try {
            getFeeStatusFromStore();
            if ("".equals(lpMonth)) {
                return feeStatus;
            }
            feeStatus = lpMonth+" "+lpSession;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return feeStatus;
    }

    void setFTK(String sid) {
        ftk = TABLE_NAME + sid;
    }

    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME, ftk);
    }

}
