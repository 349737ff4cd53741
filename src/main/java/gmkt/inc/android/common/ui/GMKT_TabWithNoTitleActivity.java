package gmkt.inc.android.common.ui;

import android.os.Bundle;
import android.view.Window;

/**
 * Title bar 없이 Tab을 구성 하기 위한 Activity
 */
public abstract class GMKT_TabWithNoTitleActivity extends GMKT_TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// window feature는 content가 추가되기 전에 요청해야 한다
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
