/*
 * Shows the school's contact details, which its layout takes from strings.xml, under the
 * MasterActivity toolbar and options menu.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.R;

public class ContactActivity extends MasterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        try{
            ctx=getApplicationContext();
            My.context=ctx;
            root=findViewById(R.id.root);
            setToolbar();
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),e.getMessage());
        }
    }
}
