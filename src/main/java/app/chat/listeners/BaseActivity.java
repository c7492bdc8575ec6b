/*
 * An activity superclass whose onCreate simply forwards to AppCompatActivity.
 */
package app.chat.listeners;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds no behaviour of its own beyond AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
