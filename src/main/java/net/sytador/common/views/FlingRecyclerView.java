package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose horizontal fling speed can be scaled down, so a swipe through a row of cards
 * moves only a few of them.
 */
public class FlingRecyclerView extends RecyclerView {

    /** 1 keeps the normal speed; 0.6 flings at 60 percent. */
    private float mFlingSpeedX = 1f;

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingSpeedX(float speed) {
        mFlingSpeedX = speed;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * mFlingSpeedX), velocityY);
    }
}
