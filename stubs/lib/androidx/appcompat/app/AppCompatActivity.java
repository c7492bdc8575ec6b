// Stand-in for androidx.appcompat.app.AppCompatActivity: none of its own members is used, so it is the
// fragment activity as it is.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
