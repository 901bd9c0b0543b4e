/* Stand-in for zxing-lib (stubs/zxing): scanning needs a camera (a device), so this screen finishes at once with RESULT_CANCELED.
 * A run hands the app a scan result as the host would (RESULT_OK with the extra "codedContent"). */
package peng.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
