/*
 * A ViewPager with no added behaviour, built from a context only.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class ZoomInViewPager extends ViewPager {
	public ZoomInViewPager(Context context) {
		super(context);
	}

}
