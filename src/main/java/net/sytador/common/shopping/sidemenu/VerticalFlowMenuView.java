/*
 * Drives a vertical strip of three buttons that slides sideways. openMenu makes it visible and
 * animates translationX back to 0. closeMenu animates it right by its own width and can report
 * afterwards through a MenuListener. isOpen is set at the start of each call, not when the slide
 * ends, so it holds the requested state. Taps go to two separately set listeners: close goes to a
 * MenuListener, and share and history go to a todaysViewButtonClickListener. With neither set, a
 * tap does nothing.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * The vertical button strip beside the today's list drawer: close, share and history. openMenu
 * slides the strip in, closeMenu slides it out and then reports the closed state.
 */
public class VerticalFlowMenuView extends LinearLayout implements View.OnClickListener {

    private static final int ANIMATION_DURATION = 200;

    public interface MenuListener {
        void menuStateChanged(boolean isOpen);
    }

    public interface todaysViewButtonClickListener {
        void share();

        void history();
    }

    private View mCloseButton;
    private View mShareButton;
    private View mHistoryButton;

    private boolean isOpen = false;

    private MenuListener mCloseButtonListener;
    private todaysViewButtonClickListener mButtonClickListener;

    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_vertical_flow_menu, this, true);
        mCloseButton = findViewById(R.id.flow_menu_close);
        mShareButton = findViewById(R.id.flow_menu_share);
        mHistoryButton = findViewById(R.id.flow_menu_history);

        mCloseButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mHistoryButton.setOnClickListener(this);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void openMenu() {
        isOpen = true;
        setVisibility(View.VISIBLE);
        // Stops any slide still running, so a close started just before cannot keep pulling the
        // strip out while it comes back in.
        animate().cancel();
        animate().translationX(0).setDuration(ANIMATION_DURATION).start();
    }

    public void closeMenu() {
        closeMenu(null);
    }

    /**
     * The listener is called with false once the strip is out of view.
     */
    public void closeMenu(final MenuListener listener) {
        isOpen = false;
        animate().cancel();
        // The strip is moved right by its width and stays VISIBLE off to the side. Before its
        // first layout getWidth() is 0, so it does not move at all. The end action reads isOpen at
        // the moment the slide finishes.
        animate().translationX(getWidth()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.menuStateChanged(isOpen);
                }
            }
        }).start();
    }

    public void setCloseButtonListener(MenuListener listener) {
        mCloseButtonListener = listener;
    }

    public void setOnTodaysViewButtonClickListener(todaysViewButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void shareButtonActivate(boolean activate) {
        mShareButton.setEnabled(activate);
        // A disabled share button is dimmed to 30% opacity and ignores taps; enabling it restores
        // full opacity.
        mShareButton.setAlpha(activate ? 1.0f : 0.3f);
    }

    @Override
    public void onClick(View v) {
        // The close button does not close the strip itself. It reports the current isOpen, which
        // is true while open, and leaves the closing to the listener.
        if (v == mCloseButton) {
            if (mCloseButtonListener != null) {
                mCloseButtonListener.menuStateChanged(isOpen);
            }
        } else if (v == mShareButton) {
            if (mButtonClickListener != null) {
                mButtonClickListener.share();
            }
        } else if (v == mHistoryButton) {
            if (mButtonClickListener != null) {
                mButtonClickListener.history();
            }
        }
    }
}
