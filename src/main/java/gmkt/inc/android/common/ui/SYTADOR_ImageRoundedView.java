/*
 * Draws its bitmap drawable stretched to the view's measured size with rounded corners, in place
 * of the normal ImageView drawing. The radius in roundPixel and the four square-corner flags go to
 * GMKT_Utils.getRoundedCornerBitmap on every draw; the setters change them without requesting a
 * redraw, so changes show at the next onDraw.
 */
package gmkt.inc.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import gmkt.inc.android.common.util.GMKT_Utils;

/**
 * @description  Rounded 된 이미지 크기에 맞게 이미지 축소 출력
 */
public class SYTADOR_ImageRoundedView extends ImageView {

	/**
	 * ImageView에 RoundedRect의 Rounded되는 외곽 사이즈를 지정
	 */
	private int roundPixel    = 5;
	/**
	 * Each flag is passed to the rounding helper for its corner (top-left, top-right, bottom-left,
	 * bottom-right); all start false.
	 */
	private boolean squareTL  = false;
	private boolean squareTR  = false;
	private boolean squareBL  = false;
	private boolean squareBR  = false;

	public int getRoundPixel() {	return roundPixel;	}
	public void setRoundPixel(int roundPixel) {	this.roundPixel = roundPixel;	}
	public void setSquare(boolean squareTL, boolean squareTR,boolean squareBL, boolean squareBR) {
		this.squareTL = squareTL;
		this.squareTR = squareTR;
		this.squareBL = squareBL;
		this.squareBR = squareBR;
	}

	public SYTADOR_ImageRoundedView(Context context) {
		super(context);
	}

	public SYTADOR_ImageRoundedView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public SYTADOR_ImageRoundedView(Context context, AttributeSet attributeset,	int defStyle) {
		super(context, attributeset, defStyle);
	}
	
	@Override
	public String toString() {
		String retStr = String.format("roundPixel = %d, squareTL = %s, squareTR = %s, squareBL = %s, squareBR = %s",
										roundPixel, squareTL, squareTR, squareBL, squareBR);
		
		return retStr;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BitmapDrawable  localBitmapDrawable;
		try {
			// A drawable that is not a BitmapDrawable fails this cast, and the view returns
			// without drawing anything, because super.onDraw is never called.
			localBitmapDrawable = (BitmapDrawable) getDrawable();
		} catch (Exception e) {
			return;
		}

		if ((localBitmapDrawable == null) || getWidth() == 0 || getHeight() == 0)
			return;

		Bitmap localBitmap       = localBitmapDrawable.getBitmap();
		Bitmap localScaledBitmap = null;
		int scaledWidth       = this.getMeasuredWidth();
		int scaledHeight      = this.getMeasuredHeight();

		// Stretches rather than fits: a 200x150 bitmap in a 100x100 view is scaled to 100x100,
		// changing its aspect ratio, while an exact size match reuses the bitmap without copying.
		if (scaledWidth == localBitmap.getWidth() && scaledHeight == localBitmap.getHeight()) {
			localScaledBitmap = localBitmap;
		} else {
			localScaledBitmap = Bitmap.createScaledBitmap( localBitmap, scaledWidth, scaledHeight, true);
		}

		Bitmap localRoundedBitmap = GMKT_Utils.getRoundedCornerBitmap(getContext(), localScaledBitmap, this.roundPixel, scaledWidth, scaledHeight,
				this.squareTL, this.squareTR, this.squareBL, this.squareBR);

		// Drawn at the view's top-left corner, ignoring padding and scale type.
		canvas.drawBitmap(localRoundedBitmap, 0f, 0f, null);
	}
}
