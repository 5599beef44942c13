package com.obvedor.gautrain;

import android.app.Activity;

public class FareCalculatorActivity extends Activity {
}
