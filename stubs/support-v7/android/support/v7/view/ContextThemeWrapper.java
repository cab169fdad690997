// Stand-in for the support library (com.android.support:appcompat-v7): only what the served JiaoZiVideoPlayer 6.2.12 (built on it, not jetified here) checks.
package android.support.v7.view;

/** JZUtils.getAppCompActivity unwraps contexts of this type when it looks for an activity (see AppCompatActivity). */
public class ContextThemeWrapper extends androidx.appcompat.view.ContextThemeWrapper {
}
