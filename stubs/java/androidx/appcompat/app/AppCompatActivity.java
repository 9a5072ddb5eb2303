// Stand-in for androidx.appcompat, which no reachable registry serves: the app uses only Activity's own members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
