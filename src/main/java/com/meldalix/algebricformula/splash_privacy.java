/*
 * Gates first launch behind acceptance of the privacy policy. onCreate reads the "user_id" entry
 * of the "dream" preferences and, if any value is stored there, goes straight to MainActivity.
 * Otherwise the go button moves on only when the checkbox is ticked, storing that entry so later
 * launches skip this screen. The link text opens the policy address held in a string resource.
 */
package com.meldalix.algebricformula;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class splash_privacy extends AppCompatActivity {


    CheckBox policyCheck;
    Button goButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String userId;
    TextView urlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_privacy);
        goButton = (Button)findViewById(R.id.btn_go);
        policyCheck = (CheckBox)findViewById(R.id.checkbox);
        prefs = getApplicationContext().getSharedPreferences("dream", MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        // finish() does not return from onCreate, so the listeners below are still set up on the
        // closing activity.
        if (userId != null) {
            Intent intent = new Intent(splash_privacy.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (policyCheck.isChecked()) {
                    Intent intent = new Intent(splash_privacy.this, MainActivity.class);
                    prefsEditor = prefs.edit();
                    // Any non-null value counts as accepted, since onCreate only checks that the
                    // entry exists and never compares it with "done".
                    prefsEditor.putString("user_id", "done");
                    prefsEditor.commit();
                    prefsEditor.apply();
                    startActivity(intent);
                    finish();
                }
                else{
                    Toast.makeText(getApplicationContext(),"please accept the privacy policy",Toast.LENGTH_SHORT).show();

                }
            }
        });
        urlView = (TextView)findViewById(R.id.txt_url);
        urlView.setMovementMethod(LinkMovementMethod.getInstance());
        urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse(getResources().getString(R.string.privacy)));
                startActivity(privacyIntent);
            }
        });

    }
}
