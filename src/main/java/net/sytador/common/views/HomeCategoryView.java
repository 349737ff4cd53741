/*
 * Shows one home screen category group: a group image loaded from local content files and a grid
 * of subcategory names. bindData fills both parts. Tapping the image opens GroupCategoryActivity,
 * and tapping a name opens SearchCategoryActivity with a SearchHistory. The content folder and
 * scale factor are shared state that setScaleAndFath must supply before bindData runs. The folder
 * is read as soon as bindData starts, while the scale is read only when the bitmap arrives.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SearchHistory;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 홈 화면의 카테고리 그룹 아이템 (그룹 이미지와 하위 카테고리 목록)
 */

public class HomeCategoryView extends RelativeLayout {
    /**
     * Stays null until setScaleAndFath runs; in that case the image path would begin with the text
     * "null".
     */
    private String contentsDirPath = null;
    /**
     * Defaults to 0 until setScaleAndFath sets it.
     */
    private float mScaleFactor;

    private ImageView categoryImage;
    private GridAdapterView gridView;
    public HomeCategoryView(Context context) {
        super(context);
        init();
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_category_view, this, true);
        categoryImage = (ImageView) findViewById(R.id.category_image);
        gridView = (GridAdapterView) findViewById(R.id.category_grid);
        gridView.setExpanded(true);
    }

    /**
     * Each call replaces the image, the click target and the grid adapter, so a view can be
     * rebound to another group.
     */
    public void bindData(final ContentsMainCategoryDataList.GroupData dataList) {
        String imagePath;
        // The GrImage4 path is used when it is non-empty; otherwise the code falls back to
        // GrImage.
        if(!TextUtils.isEmpty(dataList.getGrImage4())) {
            imagePath = dataList.getGrImage4();
        } else {
            imagePath = dataList.getGrImage();
        }

        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                // Only the first bitmap of the result array is used, scaled by mScaleFactor as it
                // stands when loading finishes.
                categoryImage.setImageDrawable(AppUtils.getScaledDrawable(getContext(), bitmaps[0], mScaleFactor));
            }
        }.getBitmaps(contentsDirPath + imagePath);

        // The display name comes from the CategoryMultiLang cache, keyed by the group number as
        // text, with the group name also passed in.
        final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(dataList.getGrNumber()), dataList.getGrName());

        // A non-empty GrGdInfo wins; for example "12" gives 12, and an empty value falls back to
        // getGrNumber. A non-numeric GrGdInfo makes parseInt throw NumberFormatException.
        final int groupNumber;
        if(!TextUtils.isEmpty(dataList.getGrGdInfo())){
            groupNumber = Integer.parseInt(dataList.getGrGdInfo());
        } else {
            groupNumber = dataList.getGrNumber();
        }

        categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupActivity(multiLangName, groupNumber);
            }
        });
        final List<ContentsMainCategoryDataList.GdlcData> list = dataList.getGdlcList();
        // The layout resource 0 is never inflated, because getView builds each cell itself. A new
        // TextView is created on every call and convertView is not reused.
        gridView.setAdapter(new ArrayAdapter<ContentsMainCategoryDataList.GdlcData>(getContext(), 0, list) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView icon;
                icon = new TextView(getContext());
                final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getGdlcCode(), list.get(position).getGdlcName());
                icon.setTextColor(Color.parseColor("#7a7a7a"));
                icon.setText(multiLangName);
                // Shows the label in bold while pressed and resets it on release or cancel.
                icon.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((TextView) v).setTypeface(null, Typeface.BOLD);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            ((TextView) v).setTypeface(null, Typeface.NORMAL);
                        }
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still fires.
                        return false;
                    }
                });
                icon.setIncludeFontPadding(false);
                // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
                // scaled a second time as sp.
                icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.home_group_text_size));
                icon.setMaxLines(2);
                final int temp  = position;
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes an empty keyword along with the cell's gdlc code and the group
                        // number worked out in bindData.
                        startActivity(multiLangName, "", list.get(temp).getGdlcCode(), groupNumber);
                    }
                });
                return icon;
            }
        });
    }

    /**
     * Both values must be set before bindData, as explained on the fields above.
     */
    public void setScaleAndFath(String path, float scale){
        this.contentsDirPath = path;
        mScaleFactor = scale;
    }

    private void startGroupActivity(String multiLangName, int groupPosition) {
        //Category 그룹 화면 실행
        Intent goodsListIntent = new Intent(getContext(), GroupCategoryActivity.class);
        goodsListIntent.putExtra("title", multiLangName);
        // The group number is passed as a string extra, not an int.
        goodsListIntent.putExtra("groupPosition", Integer.toString(groupPosition));
        getContext().startActivity(goodsListIntent);
    }
    private void startActivity(String multiLangName, String keyword, String gdlcCode, int groupNumber) {
        Intent goodsListIntent = new Intent(getContext(), SearchCategoryActivity.class);
        // The group number is turned to text for the first SearchHistory argument; the keyword
        // parameter is not used here.
        SearchHistory search = new SearchHistory(String.valueOf(groupNumber), gdlcCode, multiLangName);

        goodsListIntent.putExtra("searchHistory", search);
        getContext().startActivity(goodsListIntent);
    }
}
