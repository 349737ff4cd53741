/*
 * Hosts a frame that the fragment screens share, with QBoxMainFragment added on first creation
 * without a back-stack entry, so a back-stack count of zero means the start screen is showing.
 * Back pops one entry or, at the start screen, asks before finishing. The tab index from the
 * launching intent is read once in onCreate and defaults to 0.
 */
package net.sytador.shopping.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * My Page(QBox) 탭의 Activity. QBoxMainFragment를 시작 화면으로, 하위 화면들을 Fragment stack으로 보여준다.
 */
public class QBoxActivity extends FragmentActivity {

    /** Push 메시지로 시작할 탭 index (CommonMainActivity가 넘겨줌) */
    private int mPushMsgSelectedTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView; requesting one later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        FrameLayout fragmentLayout = new FrameLayout(this);
        // Fragments are placed by this id, and it lets restored fragments find their container
        // after the activity is recreated.
        fragmentLayout.setId(R.id.qbox_main_fragment_layout);
        setContentView(fragmentLayout);

        mPushMsgSelectedTabIndex = getIntent().getIntExtra(CommonMainActivity.INTENT_EXTRA_INT_PUSH_MSG_SELECTED_TAB_INDEX, 0);

        // On recreation the fragment manager restores the start fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.qbox_main_fragment_layout, QBoxMainFragment.newInstance())
                    .commit();
        }
    }

    public int getPushMsgSelectedTabIndex() {
        return mPushMsgSelectedTabIndex;
    }

    /**
     * 하위 화면이 있으면 이전 화면으로, 시작 화면이면 앱 종료를 묻는다
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onSuperBackPressed();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.quit_message).setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When this activity is embedded in a parent activity, the parent is
                            // finished so the whole host closes, not just this tab.
                            Activity rootActivity = (getParent() != null) ? getParent() : QBoxActivity.this;
                            rootActivity.finish();
                        }
                    }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * FragmentActivity의 기본 동작 : Fragment stack에서 하나 꺼낸다 (stack이 비었으면 Activity 종료)
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * 하위 화면을 모두 닫고 시작 화면(QBoxMainFragment)으로
     */
    public void clearFragmentStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping inclusively up to the first entry's id removes every entry at once; the pop
            // runs asynchronously.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
