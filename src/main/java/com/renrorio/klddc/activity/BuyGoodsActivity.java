/*
 * Adds nothing to Activity; the tab host shows it as the goods page.
 */
package com.renrorio.klddc.activity;

import android.app.Activity;

public class BuyGoodsActivity extends Activity {
}
