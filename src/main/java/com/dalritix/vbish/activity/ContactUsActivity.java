/*
 * Shows the contact layout. A tap on tvEmailUs hands an email draft to whichever app handles
 * mailto links, or tells the user when there is none.
 */
package com.dalritix.vbish.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalritix.vbish.R;
import com.dalritix.vbish.utils.Utils;

/**
 * The contact details, with an action that writes an email to the support address.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(getString(R.string.contact_us));
        findViewById(R.id.tvEmailUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI matches only email apps. The recipient comes
                // from the contact_email string and the subject from the app name.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                try {
                    // startActivity throws ActivityNotFoundException when no app matches, so the
                    // catch turns that case into a toast instead of a crash.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(ContactUsActivity.this, "No email app is installed");
                }
            }
        });
    }
}
