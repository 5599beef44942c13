/*
 * Plain Activity subclass that adds no fields or methods.
 */
package com.obvedor.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
