package app.chat.listeners;

import android.os.Bundle;

import b.a.c.h_2;

/**
 * Adds no behaviour of its own beyond the h_2 base class.
 */
public class CashInfoTask extends h_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
