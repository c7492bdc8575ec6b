/*
 * Shows a consent screen whose confirm button requests the runtime permissions on API 23 and
 * later, and goes straight on below that. continueStart then stores chat_permit/permit = Y, starts
 * StartAc and finishes, whatever the user granted.
 */
package kr.fendalia.chat.activi;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.chat.listeners.BaseActivity;

import kr.fendalia.chat.R;
import kr.fendalia.chat.StartAc;

/**
 * Consent screen for the app's access rights, shown by StartAc until chat_permit/permit is "Y".
 * Confirm asks for the runtime permissions, stores the consent and starts StartAc again, which
 * continues the start flow.
 */
public class Permission2Check extends BaseActivity {
    /**
     * All three are requested together in one call, and none is checked afterwards here.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission2check);
        ((Button) findViewById(R.id.btnPermit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime requests exist only from API 23; the answer is given in
                // onRequestPermissionsResult. Every permission is optional for the start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request code 100 is never checked in the callback, so any result
                    // continues the start.
                    requestPermissions(PERMISSIONS, 100);
                } else {
                    continueStart();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for grants and denials alike, and also when the request is cancelled with empty
        // result arrays.
        continueStart();
    }

    public void continueStart() {
        // commit writes synchronously, so StartAc already sees Y when it starts.
        getSharedPreferences("chat_permit", MODE_PRIVATE).edit().putString("permit", "Y").commit();
        startActivity(new Intent(this, StartAc.class));
        // Finishing removes this screen, so pressing back from StartAc does not return here.
        finish();
    }
}
