/*
 * Empty AppCompatActivity whose layout activity_drop_in is set through the AndroidAnnotations
 * EActivity annotation.
 */
package com.galdetec.drjing.moudle.home.activity;

import android.support.v7.app.AppCompatActivity;

import com.galdetec.drjing.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_drop_in)
public class DropInActivity extends AppCompatActivity {

}
