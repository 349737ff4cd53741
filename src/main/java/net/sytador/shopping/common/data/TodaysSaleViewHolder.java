/*
 * Groups the view references for a row that shows two sale items side by side. Each side has an
 * image button, name, retail price, sold count and sell price text, plus its own QCountDownTimer,
 * time-left text and bar frame, so the two timers are held separately.
 */
package net.sytador.shopping.common.data;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gmkt.inc.android.common.util.QCountDownTimer;

public class TodaysSaleViewHolder {

    public ImageButton itemLeftImage;
    public TextView gdLeftName;
    public TextView gdLeftRetailPrice;
    public TextView gdLeftSoldCount;
    public TextView gdLeftSellPrice;

    public ImageButton itemRightImage;
    public TextView gdRightName;
    public TextView gdRightRetailPrice;
    public TextView gdRightSoldCount;
    public TextView gdRightSellPrice;

    public QCountDownTimer qCountDownLeftTimer;
    public TextView timeSaleTimeLeftText;
    public FrameLayout timeSaleBarLeftFrame;

    public QCountDownTimer qCountDownRightTimer;
    public TextView timeSaleTimeRightText;
    public FrameLayout timeSaleBarRightFrame;
}
