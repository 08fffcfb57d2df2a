// Stand-in for the app runtime's WeChat payment callback screen (billing is not rebuilt): it reports
// no payment (RESULT_CANCELED), never a paid one, and finishes once created.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_CANCELED);
    finish();
  }
}
