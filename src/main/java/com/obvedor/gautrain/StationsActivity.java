package com.obvedor.gautrain;

import android.app.Activity;

public class StationsActivity extends Activity {
}
