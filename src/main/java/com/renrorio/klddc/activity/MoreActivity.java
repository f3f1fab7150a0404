/*
 * Adds nothing to Activity; the tab host shows it as the "more" page.
 */
package com.renrorio.klddc.activity;

import android.app.Activity;

public class MoreActivity extends Activity {
}
