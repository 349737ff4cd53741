package net.sytador.common.shopping.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;

/**
 * Fills two fixed talk slots from a list. The view hides itself when the list is null or has fewer
 * than two entries, and ignores entries after the second. Each slot shows an image loaded through
 * Universal Image Loader, a title, a "by" writer line, and like and comment counts. Counts of zero
 * or less are hidden, and the divider shows only when both counts are positive.
 */
public class HomeShoppingTalkView extends RelativeLayout {
    private ImageView mImage1;
    private TextView mTitle1;
    private TextView mWriter1;
    private TextView mLike1;
    private TextView mComment1;
    private ImageView mDivide1;

    private ImageView mImage2;
    private TextView mTitle2;
    private TextView mWriter2;
    private TextView mLike2;
    private TextView mComment2;
    private ImageView mDivide2;

    ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeShoppingTalkView(Context context) {
        super(context);
        init();
    }

    public HomeShoppingTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_talk, this, true);
        mImage1 = (ImageView) findViewById(R.id.talk_image1);
        mImage2 = (ImageView) findViewById(R.id.talk_image2);
        mTitle1 = (TextView) findViewById(R.id.talk_title1);
        mTitle2 = (TextView) findViewById(R.id.talk_title2);
        mWriter1 = (TextView) findViewById(R.id.talk_writer1);
        mWriter2 = (TextView) findViewById(R.id.talk_writer2);
        mLike1 = (TextView) findViewById(R.id.talk_like1);
        mLike2 = (TextView) findViewById(R.id.talk_like2);
        mComment1 = (TextView) findViewById(R.id.talk_comment1);
        mComment2 = (TextView) findViewById(R.id.talk_comment2);
        mDivide1 = (ImageView) findViewById(R.id.talk_divide1);
        mDivide2 = (ImageView) findViewById(R.id.talk_divide2);

    }

    public void setShoppingTalkView(ArrayList<ShoppingHomeDataList.ShoppingTalkInfo> talkList) {
        // Example: a list with one entry hides the whole view rather than showing a half-filled
        // one.
        if (talkList == null || talkList.size() < 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setOneItem(talkList.get(0), mImage1, mTitle1, mWriter1, mLike1, mComment1, mDivide1);
        setOneItem(talkList.get(1), mImage2, mTitle2, mWriter2, mLike2, mComment2, mDivide2);
    }


    /**
     * A null entry returns early, so the slot keeps whatever it showed before. The parameter named
     * recommend receives the comment count.
     */
    private void setOneItem(ShoppingHomeDataList.ShoppingTalkInfo talkInfo, ImageView image, TextView title, TextView writer, TextView like, TextView recommend, ImageView divide) {
        if (talkInfo == null)
            return;

        // An empty or null URL skips loading, so the ImageView keeps its previous image.
        if (!TextUtils.isEmpty(talkInfo.getImgUrl()))
            imageLoader.displayImage(talkInfo.getImgUrl(), image, CommApplication.getUniversalDisplayImageOptions());
        title.setText(talkInfo.getTitle());
        writer.setText("by " + talkInfo.getWriterName());
        setCountView(like, talkInfo.getRecommendCnt());
        setCountView(recommend, talkInfo.getCommentCnt());

        // Example: 3 likes and 0 comments hide the divider, since only one count is visible.
        if (talkInfo.getRecommendCnt() > 0 && talkInfo.getCommentCnt() > 0)
            divide.setVisibility(VISIBLE);
        else
            divide.setVisibility(GONE);
    }

    private void setCountView(TextView countView, int count) {
        if (count > 0) {
            countView.setVisibility(VISIBLE);
            // "%,d" groups digits by the default locale; in an English locale, 12345 becomes
            // "12,345".
            countView.setText(String.format("%,d", count));
        } else {
            countView.setVisibility(GONE);
        }
    }

}
