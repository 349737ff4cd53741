/*
 * Draws a horizontal scroll indicator: a pale rounded track centred in the view, with a
 * theme-coloured handle whose position follows a 0 to 100 rate. setContentsSize sizes both bars
 * and must run before anything is drawn. setScaleValue only has an effect if it is called before
 * setContentsSize.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class ScrollNavigationView extends View {

    /**
     * Divisors used by setContentsSize; a zero value makes that call throw ArithmeticException
     * from integer division.
     */
    private int bgScale = 12;
    private int hdScale = 20;
    private int hdPosRate = 0; // 0 ~ 100

    private int round = 100;

    private BarInfo bgBarInfo;
    private BarInfo hdBarInfo;

    private Paint bgPaint;
    private Paint hdPaint;

    private boolean enableByHandle = false;
    private float handleCount;

    public ScrollNavigationView(Context context) {
        super(context);
    }

    public ScrollNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleValue(int background, int handle) {
        this.bgScale = background;
        this.hdScale = handle;
    }

    /**
     * Example: 1200 by 1080 with the default scales gives a track 100 wide and a handle 54 by 54;
     * the track also takes its height from the handle divisor.
     */
    public void setContentsSize(int width, int height) {
        this.bgBarInfo = new BarInfo(width / bgScale, height / hdScale);
        this.hdBarInfo = new BarInfo(height / hdScale, height / hdScale);
        invalidate();
    }

    /**
     * Only stored, with no invalidate; the next draw overwrites the track width, e.g. handle 54
     * and count 3 give 162.
     */
    public void setBgLengthByHandle(boolean enable, float count) {
        this.enableByHandle = enable;
        this.handleCount = count;
    }

    // background
    private Paint getBgPaint() {
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.parseColor("#f3f3f3"));
        }
        return bgPaint;
    }

    // handle
    private Paint getHdPaint() {
        if (hdPaint == null) {
            hdPaint = new Paint();
            hdPaint.setAntiAlias(true);
            hdPaint.setColor(getContext().getResources().getColor(R.color.theme_color));
        }
        return hdPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgBarInfo == null || hdBarInfo == null) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        if (enableByHandle) {
            bgBarInfo.width = (int) (hdBarInfo.width * handleCount);
        }

        RectF rec = new RectF(((canvasWidth) / 2) - (bgBarInfo.width / 2),
                ((canvasHeight) / 2) - (bgBarInfo.height / 2),
                ((canvasWidth) / 2) + (bgBarInfo.width / 2),
                ((canvasHeight) / 2) + (bgBarInfo.height / 2));

        canvas.drawRoundRect(rec, round, round, getBgPaint());

        // The handle travels over the track width minus its own width, so rate 100 lines up both
        // right edges; e.g. track 100, handle 54 and rate 50 put it 23 px from the track's left
        // edge.
        float hdLeft = (rec.left) + ((rec.right - rec.left) - hdBarInfo.width) / 100.0f * hdPosRate;
        RectF hdRect = new RectF(hdLeft,
                ((canvasHeight) / 2) - (hdBarInfo.height / 2),
                (hdLeft + hdBarInfo.width),
                ((canvasHeight) / 2) + (hdBarInfo.height / 2));
        canvas.drawRoundRect(hdRect, round, round, getHdPaint());
    }

    // 10, 20%....
    public void setPositionRate(float rate) {
        // Values outside 0 to 100 are ignored, and fractions are truncated, so 42.9 becomes 42.
        if (rate >= 0 && rate <= 100) {
            this.hdPosRate = (int) rate;
            invalidate();
        }
    }

    class BarInfo {
        private int width;
        private int height;

        public BarInfo(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }
}
