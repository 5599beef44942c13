package com.obvedor.gautrain;

import android.app.Activity;

public class AlertActivity extends Activity {
}
