package com.obvedor.gautrain;

import android.app.Activity;

public class TimetableOptionsActivity extends Activity {
}
