package gmkt.inc.android.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Title bar 없는 Activity
 */
public class GMKT_NoTitleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// window feature는 content가 추가되기 전에 요청해야 한다
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
