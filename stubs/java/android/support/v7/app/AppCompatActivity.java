/*
 * Stand-in for appcompat-v7 AppCompatActivity (not served by Maven Central): a support-v4 FragmentActivity
 * whose "support action bar" is the framework one. setSupportActionBar hands the Toolbar to
 * Activity.setActionBar, so the up arrow comes back as onOptionsItemSelected(android.R.id.home);
 * the activity's theme must have no window action bar (a NoActionBar theme).
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.Window;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    // 和后来的 FragmentActivity 一样：选项菜单为空也算准备好（r7 不算），框架 Toolbar 的返回箭头才有反应
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu) || featureId == Window.FEATURE_OPTIONS_PANEL;
    }
}
