// Stand-in for the app runtime's start screen, the app's launcher activity (not in this repo).
package io.dcloud;

import android.app.Activity;

public class StartActivity extends Activity {
}
