/*
 * Gives the radio buttons in this group segment backgrounds once inflation finishes: the first
 * child gets a left image, the last a right image, those between a middle image, and a lone child
 * a single-button image. Images come from the SegmentedRadioGroup styleable read in the attribute
 * constructor, and any that is absent falls back to a built-in drawable resource.
 */
package gmkt.inc.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import gmkt.inc.common.R;

/**
 * 세그먼트 버튼 그룹(Tab이 아님) 구현시 사용 하는 클래스
 */
public class GMKT_SegmentedRadioGroup extends RadioGroup {
	
	/**
	 * Kept after construction so each middle child can pull its own copy of the middle image.
	 */
	private TypedArray typeArray;
	private Drawable segmentRadioButtonImage;
	private Drawable segmentRadioButtonImageRight;
	private Drawable segmentRadioButtonImageMiddle;
	private Drawable segmentRadioButtonImageLeft;

	/**
	 * Reads no attributes, so all four images stay null and every child gets a built-in default.
	 */
	public GMKT_SegmentedRadioGroup(Context context) {
		super(context);
	}

	public GMKT_SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		typeArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedRadioGroup, 0, 0);
		
		segmentRadioButtonImage = typeArray.getDrawable(0);
		segmentRadioButtonImageLeft   = typeArray.getDrawable(1);
		segmentRadioButtonImageMiddle = typeArray.getDrawable(2);
		segmentRadioButtonImageRight  = typeArray.getDrawable(3);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Runs here because children declared in XML exist only after inflation; with no children
		// nothing changes.
		changeButtonsImages();
	}

	/**
	 * BG Drawable 셋팅 함수
	 */
	private void changeButtonsImages() {
		int count = super.getChildCount();
		
		if ( count > 1 ) {
			
			// ***** left
			if ( segmentRadioButtonImageLeft == null ) {
				
				// 기본 Drawable 사용함
				super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
			} else {
				super.getChildAt(0).setBackgroundDrawable(segmentRadioButtonImageLeft);
			}
			
			// ***** middle
			for (int i = 1; i < count-1; i++) {
				
				if ( segmentRadioButtonImageMiddle == null ) {
					super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
				} else {
					// Gets a fresh drawable for each middle child, since one Drawable instance
					// reports to a single callback view; with 4 children, indexes 1 and 2 each get
					// their own.
					Drawable segmentRadioButtonImageMiddle = this.typeArray.getDrawable(2);
					super.getChildAt(i).setBackgroundDrawable(segmentRadioButtonImageMiddle);
				}
			}
			
			// ***** right
			if ( segmentRadioButtonImageRight == null ) {
				
				super.getChildAt(count-1).setBackgroundResource(R.drawable.segment_radio_right);
			} else {
				super.getChildAt(count-1).setBackgroundDrawable(segmentRadioButtonImageRight);
			}
			
		} else if ( count == 1 ) {
			// 버튼이 1개일때
			if ( this.segmentRadioButtonImage == null ) {
				
				// 기본 Drawable 사용함
				super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
			} else {
				
				super.getChildAt(0).setBackgroundDrawable(this.segmentRadioButtonImage);
			}
		}
	}
}
