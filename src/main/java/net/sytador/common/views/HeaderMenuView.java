/*
 * Holds a normal and a selected bitmap and switches the displayed image between them with activate
 * and unActivate, carrying a caller-set group code string.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

public class HeaderMenuView extends AppCompatImageView {

    private Bitmap mSelectedIcon;
    private Bitmap mNormalIcon;
    private String groupCode;

    public HeaderMenuView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap normal, Bitmap selected) {
        mSelectedIcon = selected;
        mNormalIcon = normal;

        // A newly set pair always starts inactive, showing the normal bitmap until activate is
        // called.
        unActivate();
    }
    
    public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
    
    public String getGroupCode() {
		return groupCode;
	}

    public void activate() {
        setImageBitmap(mSelectedIcon);
    }
    
    public void unActivate() {
        setImageBitmap(mNormalIcon);
    }
}
