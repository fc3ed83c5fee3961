package com.obnerix.h_man;

import android.app.Activity;

/**
 * Settings screen, started by the user item of the game screen's menu. No setting is read yet.
 */
public class Settings extends Activity {
}
