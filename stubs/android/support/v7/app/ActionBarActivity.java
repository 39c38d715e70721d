// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves:
// MainActivity uses only android.app.Activity's own members, so this adds nothing.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike appcompat's class, this stub offers no getSupportActionBar, only Activity's members.
 */
public class ActionBarActivity extends Activity {
}
