// Stand-in for the support library's AppCompatActivity, which the registries here do not serve:
// a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * As a plain Activity this stub accepts any theme, unlike AppCompatActivity, which requires a
 * Theme.AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
