package com.fn.kacha.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that set their content themselves (e.g. the lomo share screen).
 */
public class CommonActivity extends AppCompatActivity {
}
