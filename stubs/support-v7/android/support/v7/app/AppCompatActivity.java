// Stand-in for the support library (com.android.support:appcompat-v7): only what the served JiaoZiVideoPlayer 6.2.12 (built on it, not jetified here) checks.
package android.support.v7.app;

/**
 * JZUtils.getAppCompActivity asks whether a context is one of these before it touches the support
 * action bar or the orientation. This app's activities are AndroidX ones, so the answer is no and the
 * player takes its plain-Activity path.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
