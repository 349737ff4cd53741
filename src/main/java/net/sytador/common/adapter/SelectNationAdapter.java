/*
 * Lists the nations a user can pick from and keeps exactly one selected nation code. bindData
 * loads a filtered copy of the list and the starting code; the constructor picks one of two row
 * layouts and holders through isQStyleApp. Each holder marks its row by comparing its code with
 * the stored one, ignoring case, and a click stores the new code, rebinds every row and calls
 * ViewListener.onRefresh. getSelectedNationCd reports the current choice. The view listener must
 * be set before any row is clicked, and bindData does not notify the RecyclerView itself.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.NationInfoList.NationInfo;
import net.sytador.common.utils.AppUtils;

public class SelectNationAdapter extends RecyclerView.Adapter {

    private ArrayList<NationInfo> mNationList;
    /**
     * Starts empty so no row is shown as selected until bindData or a click sets a code.
     */
    private String mSelectedNationCd = "";
    private Context mContext;
    /**
     * Read once in the constructor; onCreateViewHolder and onBindViewHolder both branch on it, so
     * the holder built and the holder cast always match.
     */
    private boolean isQStyleApp = false;

    /**
     * Called on every row click without a null check, so it must be set before the list is shown.
     */
    private ViewListener viewListener;

    public interface ViewListener {
        void onRefresh();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public SelectNationAdapter(Context context) {
        this.mContext = context;
        this.isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isQStyleApp) {
            View itemView = getInflatedView(R.layout.item_nation_select_qstl, parent);
            return new QStyleViewHolder(itemView);
        } else {
            View itemView = getInflatedView(R.layout.item_nation_select, parent);
            return new ViewHolder(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(NationInfo nation, int position) {
            if (nation == null) {
                return;
            }

            String nationName = nation.getNationName();
            final String nationCode = nation.getNationCode();

            // The plain layout must have a FrameLayout root whose first child is the TextView.
            FrameLayout layout = (FrameLayout) itemView;
            TextView itemTextView = (TextView) layout.getChildAt(0);

            itemTextView.setText(nationName);
            layout.setTag(nationCode);

            // The comparison ignores case, so a stored "sg" still highlights a row with code "SG".
            if (!mSelectedNationCd.equalsIgnoreCase(nationCode)) {
                setUnSelectedTextView(layout, nationCode);
            } else {
                setSelectedTextView(layout, nationCode);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds all rows, which is how the previously selected
                    // row returns to the unselected style.
                    mSelectedNationCd = nationCode;
                    notifyDataSetChanged();
                    viewListener.onRefresh();
                }
            });
        }
    }

    class QStyleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public QStyleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.nation_title);
        }

        public void bindData(NationInfo nation, int position) {
            if (nation == null) {
                return;
            }

            String nationName = nation.getNationName();
            final String nationCode = nation.getNationCode();

            setTitle(nationName);
            itemView.setTag(nationCode);

            if (!mSelectedNationCd.equalsIgnoreCase(nationCode)) {
                // The styling helpers cast itemView to FrameLayout and take its first child as the
                // TextView, so this layout must keep that shape too.
                setUnSelectedTextView((FrameLayout) itemView, nationCode);
            } else {
                setSelectedTextView((FrameLayout) itemView, nationCode);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedNationCd = nationCode;
                    notifyDataSetChanged();
                    viewListener.onRefresh();
                }
            });
        }

        // Text from the first "(" on is shown in a smaller size
        private void setTitle(String text) {
            // index > 0 means text starting with "(" or with no "(" is shown unchanged; for
            // "Singapore (SG)" the index is 10 and characters 10 to the end are drawn at 10dp,
            // because the second argument of AbsoluteSizeSpan means the size is in dip.
            int index = text.indexOf("(");
            if (index > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new AbsoluteSizeSpan(10, true), index, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(builder);
            } else {
                titleView.setText(text);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isQStyleApp) {
            ((QStyleViewHolder) holder).bindData(mNationList.get(position), position);
        } else {
            ((ViewHolder) holder).bindData(mNationList.get(position), position);
        }
    }

    /**
     * A null or empty list is ignored and leaves both the previous list and the previous selected
     * code in place.
     */
    public void bindData(ArrayList<NationInfo> nationList, String selctedCd) {
        if (nationList != null && nationList.size() > 0) {
            // The caller's list is copied so removing hidden nations below does not change it.
            mNationList = new ArrayList<>();
            mNationList.addAll(nationList);
            // Removal goes through the iterator because removing from the list during a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<NationInfo> nationIterator = mNationList.iterator();
            while (nationIterator.hasNext()) {
                NationInfo nation = nationIterator.next();
                if (nation.getNationInvisible()) {
                    nationIterator.remove();
                }
            }

            // No notify happens here; the caller must refresh the RecyclerView after loading.
            mSelectedNationCd = selctedCd;
        }
    }


    private View getInflatedView(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before bindData has supplied a list, so the RecyclerView asks for no rows.
        if (mNationList != null && mNationList.size() > 0) {
            return mNationList.size();
        } else {
            return 0;
        }
    }

    private void setSelectedTextView(FrameLayout layout, String nationCode) {
        // Checks the package again instead of reading isQStyleApp; both come from the same call,
        // so the branch matches the layout in use.
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            layout.setBackgroundResource(R.drawable.bg_selected_nation);
            TextView itemTextView = (TextView) layout.getChildAt(0);
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_check_on, 0);
            itemTextView.setTextColor(Color.parseColor("#fd3948"));
        } else {
            layout.setBackgroundResource(R.drawable.bg_select_nation_text);
            TextView itemTextView = (TextView) layout.getChildAt(0);
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_check, 0);
            itemTextView.setTextColor(Color.parseColor("#ff6464"));
            // Only the plain layout gets a fixed 17dp text size here and in the unselected style;
            // the isQStyleApp rows keep their layout's size.
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
    }

    private void setUnSelectedTextView(FrameLayout layout, String nationCode) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            layout.setBackgroundResource(R.drawable.bg_unselected_nation);
            TextView itemTextView = (TextView) layout.getChildAt(0);
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_check_off, 0);
            itemTextView.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            // The unselected style resets the background, end drawable and color, since a reused
            // row may have been styled as selected.
            layout.setBackgroundColor(Color.WHITE);
            TextView itemTextView = (TextView) layout.getChildAt(0);
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemTextView.setTextColor(Color.parseColor("#a6a6a6"));
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
    }

    /**
     * Returns the code from the last row click, or the one given to bindData if no row has been
     * clicked.
     */
    public String getSelectedNationCd() {
        return mSelectedNationCd;
    }
}
