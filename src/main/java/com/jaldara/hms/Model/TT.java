/*
 * Holds only the fetch-time key for a timetable scope of session, branch, class and section, so
 * callers can ask My whether that timetable needs fetching.
 */
package com.jaldara.hms.Model;

import com.jaldara.hms.Class.My;

public class TT {
    public static final String TABLE_NAME = "tt";
    String ses;
    String brn;
    String cls;
    String sec;
    public String ftk;

    public TT(String ses, String brn, String cls, String sec) {
        this.ses = ses;
        this.brn = brn;
        this.cls = cls;
        this.sec = sec;
        setFTK();
    }

    void setFTK() {
        // Example: ses S1, brn B2, cls 5 and sec A give ttsS1bB2c5sA.
        this.ftk = "tts" + this.ses + "b" + this.brn + "c" + this.cls + "s" + this.sec;
    }

    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME,ftk);
    }
}
