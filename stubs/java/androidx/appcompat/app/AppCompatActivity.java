// Stand-in for androidx.appcompat (served only as an AAR that needs the Android Gradle build):
// just the type that Cordova's CordovaInterfaceImpl is built on.
package androidx.appcompat.app;

/**
 * This one extends Activity directly; the androidx class extends FragmentActivity.
 */
public class AppCompatActivity extends android.app.Activity {}
