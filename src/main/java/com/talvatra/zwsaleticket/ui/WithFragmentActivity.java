/*
 * Hosts CarPrintFragment as the only screen content. start launches it from any Context. onCreate
 * replaces whatever fragment is in the R.id.fragment container with a new instance every time the
 * activity is created, recreation included.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talvatra.zwsaleticket.R;

public class WithFragmentActivity extends AppCompatActivity{
    static void start(Context context) {
        Intent starter = new Intent(context, WithFragmentActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragement);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, CarPrintFragment.newInstance());
        transaction.commit();
    }
}
