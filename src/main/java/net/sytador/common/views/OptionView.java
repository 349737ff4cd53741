/*
 * Builds and drives a vertical option-selection panel hosted in a web activity's sliding drawer: a
 * quantity stepper, collapsible title/list pairs for inventory and option choices, free-text
 * option fields and a confirm button. setOptionView reads the data held by the
 * OptionViewDataManager and appends child views in a fixed order, so most of the logic finds views
 * by child index, with each OptionTitleView directly followed by its OptionDetailListView. User
 * actions go out through a JavascriptExecutor, and the answers come back through
 * setQtyCurrentCount, setNextOneDetailOptionList or the OptionCheckListener returned by
 * getOptionCheckListener. The manager collects the chosen values until the confirm button sends
 * them in one call.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.common.OptionViewData;
import net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData;
import net.sytador.common.jsonentity.common.OptionViewData.OptionInitData;
import net.sytador.common.jsonentity.common.OptionViewDataManager;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.option.SlidingDrawer;

public class OptionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Outbound calls to the page script; quantity changes and final-level picks are only applied
     * here after the page answers through the callbacks on this view.
     */
    public interface JavascriptExecutor {
        public void sendSelInventoryData(String goodscode, String sitetype, String optionCode, String selName, String optionClientName);

        public void checkQty(int qty);

        public void checkInventory(String inventory);

        public void checkOption(String option);

        public void addMultiOption(String sitetype, String goodscode, String qty, String sel_1, String selClientName_1, String sel_2, String selClientName_2,
                                   String sel_3, String selClientName_3, String sel_4, String selClientName_4, String sel_5, String selClientName_5, String selTextOption);
    }

    /**
     * Receives the result of a checkInventory or checkOption request; selectOption installs a new
     * instance for each pick, bound to that picked row.
     */
    public interface OptionCheckListener {
        public void checkResult(boolean isChecked);
    }

    /**
     * Tells OptionDetailAdapter and the click handlers which manager lists and script calls a
     * detail list belongs to.
     */
    public enum DetailOptionType {
        inventory,
        option
    }

    private TextView mSelectedOptionCount;
    private ImageButton mQtyMinusBtn;
    private ImageButton mQtyPlusBtn;
    /**
     * Shows the quantity as text; its tag holds the purchase unit (or the last signed step) as a
     * string, which the click listener and setQtyCurrentCount parse.
     */
    private TextView mCurrentQty;
    private TextView mLimitText;
    /**
     * Null until setJavascriptExecutor is called; stepper and confirm clicks do nothing while it
     * is null, and selectOption needs it to be set.
     */
    private JavascriptExecutor mJavascriptExecutor;
    private OptionViewDataManager mOptionViewDataManager;
    private OptionCheckListener mOptionCheckListener;
    private Handler scrollHandler;
    /**
     * Most recently created text option field; hideKeyboard uses its window token, and it stays
     * null when there are no text options.
     */
    private EditText mLastEditText;
    public boolean isShow = false;
    /**
     * True from init until the first setOptionView call.
     */
    public boolean isFirstDrawing;

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The fixed header layout is inflated first, so the titles, lists and text fields added
        // later follow its children in index order.
        LayoutInflater.from(getContext()).inflate(
                R.layout.comm_view_option, this, true);
        // Handler on the thread that builds the view, used to delay drawer scrolling and the
        // confirmation toast.
        scrollHandler = new Handler();
        mOptionViewDataManager = new OptionViewDataManager();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        mSelectedOptionCount = (TextView) findViewById(R.id.option_sel_count);

        mQtyMinusBtn = (ImageButton) findViewById(R.id.option_qty_minus);
        mQtyPlusBtn = (ImageButton) findViewById(R.id.option_qty_plus);
        mCurrentQty = (TextView) findViewById(R.id.option_current_qty);
        mLimitText = (TextView) findViewById(R.id.option_limit_text);
        // Both stepper buttons share one listener, which tells them apart by identity.
        mQtyMinusBtn.setOnClickListener(qtyCountClickListener);
        mQtyPlusBtn.setOnClickListener(qtyCountClickListener);

        isFirstDrawing = true;
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public OptionCheckListener getOptionCheckListener() {
        return mOptionCheckListener;
    }

    public void setJavascriptExecutor(JavascriptExecutor javascriptExecutor) {
        this.mJavascriptExecutor = javascriptExecutor;
    }

    /**
     * Needs the manager to hold data already; each call appends a fresh set of children without
     * removing the old ones.
     */
    public void setOptionView() {
        isFirstDrawing = false;

        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();

        setQtyView(optionViewData.getMultiOptionData(), optionViewData.getQtyData());

        // Inventory pairs come before option pairs and text fields after both, which fixes the
        // child order the index arithmetic relies on.
        setDetailOptionView(optionViewData.getInventoryDataList(), DetailOptionType.inventory);

        setDetailOptionView(optionViewData.getOptionDataList(), DetailOptionType.option);

        setTextOptionView(optionViewData.getTextOptionDataList());

        // The confirm button and spacer are appended after every EditText, so they never shift the
        // indices of the option rows.
        setComfirmButton();

        invalidate();
    }

    /**
     * Refresh entry for callers after quantity data changes; it does nothing while the manager has
     * no data.
     */
    public void setQtyView() {
        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();
        if (optionViewData != null) {
            setQtyView(optionViewData.getMultiOptionData(), optionViewData.getQtyData());
        }
    }

    private void setQtyView(OptionViewData.MultiOptionData multiOptionData, OptionViewData.QtyData qtyData) {
        // The selected-option badge shows only when at least one option is counted; its background
        // depends on which app package is running.
        if (multiOptionData.getSelectedOptionCnt() > 0) {
            mSelectedOptionCount.setVisibility(View.VISIBLE);
            mSelectedOptionCount.setText(multiOptionData.getSelectedOptionText());
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                mSelectedOptionCount.setBackgroundResource(R.drawable.shopping_op_select_info_bg);
            } else {
                mSelectedOptionCount.setBackgroundResource(R.drawable.qstyle_op_select_info_bg);
            }
        } else {
            mSelectedOptionCount.setVisibility(View.GONE);
        }
        if (qtyData != null) {
            // Buttons carry the enable flag as their tag; the click listener acts only when the
            // tag equals Y.
            mQtyMinusBtn.setTag(qtyData.getEnableQtyChange());
            mQtyPlusBtn.setTag(qtyData.getEnableQtyChange());
            mCurrentQty.setText(qtyData.getCurrentQty());
            mCurrentQty.setTag(qtyData.getPurchaseUnit());
            // An empty limit text leaves the previous limit text in place rather than clearing it.
            if (TextUtils.isEmpty(qtyData.getPurchaseLimitText()) == false) {
                mLimitText.setText(qtyData.getPurchaseLimitText());
            }
        }
    }

    /**
     * Callback with the page's verdict: only when changable is exactly "true" does the shown
     * quantity change by the step in the tag. After a minus request of 2 on 3 the tag is "-2", so
     * approval shows 1; after a plus request it is "2" and 3 becomes 5.
     */
    public void setQtyCurrentCount(String changable) {
        int currentQty = Integer.parseInt(mCurrentQty.getText().toString());
        int purchaseUnit = Integer.parseInt((String) mCurrentQty.getTag());

        if (changable.equals("true")) {
            mCurrentQty.setText(Integer.toString(currentQty + purchaseUnit));
        }
    }

    /**
     * Asks the page to validate the next quantity instead of changing the text itself; the text
     * changes only when setQtyCurrentCount is called back.
     */
    View.OnClickListener qtyCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty text counts as quantity 1.
            int currentQty = 1;
            if (TextUtils.isEmpty(mCurrentQty.getText().toString()) == false) {
                currentQty = Integer.parseInt(mCurrentQty.getText().toString());
            }
            String unitTag = (String) mCurrentQty.getTag();
            // A missing or zero unit becomes a step of 1.
            if (TextUtils.isEmpty(unitTag)) {
                unitTag = "0";
            }
            int purchaseUnit = Integer.parseInt(unitTag);
            purchaseUnit = (purchaseUnit == 0 ? 1 : purchaseUnit);

            // Disabled buttons, whose tag is absent or not Y, do nothing.
            if (v.getTag() == null || ((String) v.getTag()).equals("Y") == false) {
                return;
            }

            // The stored unit may already be negative from an earlier minus request, so its sign
            // is taken from the button: with 3 shown and unit 2, minus requests 1 and plus
            // requests 5.
            if (v == mQtyMinusBtn) {
                purchaseUnit = -Math.abs(purchaseUnit);
            } else if (v == mQtyPlusBtn) {
                purchaseUnit = Math.abs(purchaseUnit);
            }
            // Requests that would reach zero or below are dropped: with 1 shown and unit 1, minus
            // sends nothing.
            if (mJavascriptExecutor != null && (currentQty + purchaseUnit) > 0) {
                mJavascriptExecutor.checkQty(currentQty + purchaseUnit);
                // Saves the signed step so setQtyCurrentCount applies the same change once the
                // page approves it.
                mCurrentQty.setTag(Integer.toString(purchaseUnit));
            }

        }
    };

    private void setComfirmButton() {
        // Built in code rather than in the layout so it lands after all the dynamic option rows.
        TextView confirmBtn = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = dpToPx(25);
        lp.topMargin = dpToPx(20);
        confirmBtn.setLayoutParams(lp);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
        confirmBtn.setMinHeight(0);
        confirmBtn.setMinWidth(0);
        confirmBtn.setTextSize(13);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTypeface(null, Typeface.BOLD);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setText(R.string.option_confirm);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJavascriptExecutor != null) {
                    // Quantity and text values are copied into the manager right before sending;
                    // if the manager reports that the data is incomplete, an alert asks the user
                    // to choose options.
                    setOtherOptionValue();
                    if (mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor) == false) {
                        showSelectOptionAlert();
                    }
                }
            }
        });
        this.addView(confirmBtn);

        // Leaves 50dp of empty space below the button at the end of the panel.
        View emptyView = new View(getContext());
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
        this.addView(emptyView);
    }

    private void setOtherOptionValue() {
        // Collects the trimmed text of every direct EditText child in child order, which matches
        // the order of the text option data they were built from.
        ArrayList<String> textValueList = new ArrayList<String>();
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof EditText) {
                textValueList.add(((EditText) this.getChildAt(i)).getText().toString().trim());
            }
        }
        // The quantity comes from the view text, so the value last approved by the page is what
        // gets sent.
        mOptionViewDataManager.getAddMultiOptionData().setQty(mCurrentQty.getText().toString());
        mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
    }

    /**
     * Clears the manager's pending send data, then walks all children: titles reset, lists reset
     * and collapsed, text fields emptied. requestFocusChildIndex and nextInventoryIndex keep their
     * values.
     */
    public void resetView() {
        mOptionViewDataManager.resetSendAddMultiOptionData();
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof OptionTitleView) {
                ((OptionTitleView) getChildAt(i)).resetTitleView();
            } else if (getChildAt(i) instanceof OptionDetailListView) {
                ((OptionDetailListView) getChildAt(i)).resetListView();
                getChildAt(i).setVisibility(View.GONE);
            } else if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setText("");
                ((EditText) getChildAt(i)).clearFocus();

                // Runs once per text field and always uses mLastEditText, not the field being
                // cleared.
                hideKeyboard();
            }
        }
    }

    /**
     * Returns null for any other host context; showConfirmToast and the text field touch handler
     * use the result directly, so they need one of these two activities.
     */
    private SlidingDrawer getOptionDrawer() {
        SlidingDrawer optionDrawer = null;
        if (getContext() instanceof ShoppingWebActivity) {
            optionDrawer = ((ShoppingWebActivity) getContext()).getOptionDrawer();
        } else if (getContext() instanceof StyleWebActivity) {
            optionDrawer = ((StyleWebActivity) getContext()).getOptionDrawer();
        }
        return optionDrawer;
    }

    public void showConfirmToast() {
        // The toast is built and shown 250 ms later on scrollHandler.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toastView = new Toast(getContext());

                Button confirm = new Button(getContext());
                confirm.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                confirm.setBackgroundResource(R.drawable.shopping_op_toast_bg);
                confirm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_toast_check, 0, 0, 0);
                confirm.setCompoundDrawablePadding(dpToPx(5));
                confirm.setPadding(dpToPx(10), 0, dpToPx(10), 0);
                confirm.setTextColor(Color.WHITE);
                confirm.setText(R.string.option_add_message);
                confirm.setTextSize(12);
                confirm.setGravity(Gravity.CENTER);
                confirm.setMinWidth(0);
                confirm.setMaxHeight(0);
                toastView.setView(confirm);
                toastView.setDuration(Toast.LENGTH_SHORT);
                int heightOffset = dpToPx(50);

                // Offsets the toast from the bottom by half the gap between the drawer height and
                // its current top, plus the button height, which is still 0 because the button has
                // not been laid out.
                int currentOptionTop = (MeasureSpec.getSize(getOptionDrawer().getHeight()) - getOptionDrawer().getCurrentTop()) / 2 + confirm.getHeight();
                toastView.setGravity(Gravity.BOTTOM, 0, currentOptionTop);
                toastView.show();
            }
        }, 250);
    }

    private void showSelectOptionAlert() {
        // The positive button only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()).setMessage(R.string.option_select_message);
        dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * 키보드 감추기
     */
    public void hideKeyboard() {
        // With no text options there is no field and nothing to hide.
        if (mLastEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
        }
    }

    private void setTextOptionView(ArrayList<OptionInitData> textOptionDataList) {
        // Each text option adds a bold title TextView followed by a single-line EditText; a null
        // or empty list adds nothing.
        if (textOptionDataList == null || textOptionDataList.size() <= 0) {
            return;
        }
        for (OptionInitData data : textOptionDataList) {
            TextView optionTitle = new TextView(getContext());
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tlp.topMargin = dpToPx(10);
            tlp.bottomMargin = dpToPx(5);
            optionTitle.setLayoutParams(tlp);
            optionTitle.setTextColor(Color.parseColor("#474343"));
            optionTitle.setTextSize(13);
            optionTitle.setTypeface(null, Typeface.BOLD);
            optionTitle.setText(data.getSelName());

            EditText textOptionEdit = new EditText(getContext());
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textOptionEdit.setLayoutParams(elp);
            textOptionEdit.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
            textOptionEdit.setSingleLine();
            textOptionEdit.setPadding(dpToPx(5), 0, dpToPx(5), 0);
            textOptionEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    // On touch-down, waits 500 ms and then opens the drawer and scrolls the
                    // enclosing ScrollView (the field's grandparent) so the field's top sits half
                    // its height below the visible top.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        scrollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getOptionDrawer().openDrawer();
                                ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                            }
                        }, 500);
                    }

                    // Returning false lets the EditText still take focus and show the keyboard.
                    return false;
                }
            });
            // Overwritten in each iteration, so only the last field is remembered.
            mLastEditText = textOptionEdit;
            this.addView(optionTitle);
            this.addView(textOptionEdit);
        }
    }

    private void setDetailOptionView(ArrayList<OptionInitData> optionData, DetailOptionType optionType) {
        // Adds one title and one hidden list for each non-null entry, so a title at index t always
        // has its list at t + 1.
        if (optionData == null || optionData.size() <= 0) {
            return;
        }
        for (OptionInitData data : optionData) {
            if (data != null) {
                addOneDetailOptionTitle(data);
                // The adapter keeps the entry's level and selName, which later identify the choice
                // to the manager.
                addOneDetailOptionList(data.getOptionDatailList(), data.getLevel(), data.getSelName(), optionType);
            }
        }
    }

    private void addOneDetailOptionTitle(OptionInitData data) {
        OptionTitleView optionTitle = new OptionTitleView(getContext(), data.getSelClientName());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = AppUtils.dipToPx(getContext(), 10);
        optionTitle.setLayoutParams(lp);
        // Title clicks go to this view's onClick, which toggles the list right after the title.
        optionTitle.setOnClickListener(this);
        this.addView(optionTitle);
    }

    private void addOneDetailOptionList(ArrayList<OptionDetailData> data, int dataLevel, String selName, DetailOptionType optionType) {
        OptionDetailListView optionDetailList = new OptionDetailListView(getContext());
        optionDetailList.setAdapter(new OptionDetailAdapter(getContext(), 0, data, dataLevel, selName, optionType));
        optionDetailList.setOnItemClickListener(this);
        // Lists start hidden; row 0 of a list is the unselected row, and row n maps to adapter
        // item n - 1.
        optionDetailList.setVisibility(View.GONE);
        this.addView(optionDetailList);
    }

    /**
     * Child index of the currently open detail list, that is its title index + 1; 0 means no list
     * is open.
     */
    int requestFocusChildIndex;

    /**
     * Works like an accordion: it closes whichever list is open, then opens the list after the
     * clicked title unless that same list was the one open.
     */
    @Override
    public void onClick(final View v) {
        hideKeyboard();
        v.requestFocus();
        if (requestFocusChildIndex > 0) {
            // The previous title's arrow goes back to closed unless that title already holds a
            // selection.
            if (!((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).isSelected()) { //select제거
                ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setRightImage(false);
            }
            getChildAt(requestFocusChildIndex).setVisibility(View.GONE);
        }
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) == v) {
                // Clicking the title of the open list only closes it: with the title at 5 and list
                // 6 open, the index returns to 0.
                if (requestFocusChildIndex == i + 1) {
                    requestFocusChildIndex = 0;
                } else {
                    if (!((OptionTitleView) v).isSelected()) {
                        ((OptionTitleView) v).setRightImage(true);
                    }
                    requestFocusChildIndex = i + 1;
                    getChildAt(requestFocusChildIndex).setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after this click handler returns, once the list
                    // has been made visible.
                    scrollHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                        }
                    });
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionDetailAdapter adapter = (OptionDetailAdapter) parent.getAdapter();
        // Row 0 clears the list's selection; other rows are handled only while a list is open.
        if (position == 0) {//unselected 클릭
            resetItemUnselectedState(adapter);
        } else if (position > 0 && requestFocusChildIndex > 0) {//selected item 클릭
            final OptionDetailData optionSelectedData = adapter.getItem(position - 1);
            int level = adapter.getDataLevel();
            final String title = ((TextView) view).getText().toString();
            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                // An inventory level before the last one marks the row selected right away, sends
                // the choice to the page and puts the next title into a loading state; that
                // level's rows arrive later through setNextOneDetailOptionList. With three levels,
                // picks at levels 1 and 2 go this way and level 3 goes through selectOption.
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(title, position, adapter);
                    setNextTitleReady();
                    // The value is wrapped in single quotes before it is sent.
                    String selValue = "'" + optionSelectedData.getSelValue() + "'";
                    mOptionViewDataManager.sendSelectInventoryData(level, selValue, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, adapter.getSelName(), optionSelectedData);
                } else {
                    selectOption(title, position, adapter, optionSelectedData);
                }
            } else {
                selectOption(title, position, adapter, optionSelectedData);
                // Option picks are confirmed at once through the listener selectOption just
                // installed, without waiting for the page.
                mOptionCheckListener.checkResult(true);
            }
        }
    }

    /**
     * Child index of the title that waits for the next inventory level, or -1 when none is
     * pending.
     */
    int nextInventoryIndex = -1;

    /**
     * Resets any earlier pending title, then marks the title after the open list (open list index
     * + 1) as loading and not clickable.
     */
    private void setNextTitleReady() {
        if (nextInventoryIndex > -1) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).setTitleUnSelected();
        }
        nextInventoryIndex = requestFocusChildIndex + 1;
        getChildAt(nextInventoryIndex).setClickable(false);
        ((OptionTitleView) getChildAt(nextInventoryIndex)).showLoadingIconView();
    }

    private void selectOption(final String title, final int position,
                              final OptionDetailAdapter adapter, final OptionDetailData optionSelectedData) {
        // Asks the page to check the item and defers the selected state to the listener, so the
        // row is marked only on a positive result and when the item's inventory flag is empty or
        // Y.
        if (optionSelectedData != null) {
            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                mJavascriptExecutor.checkInventory(optionSelectedData.getSelNo());
            } else {
                mJavascriptExecutor.checkOption(optionSelectedData.getSelNo());
            }

            mOptionCheckListener = new OptionCheckListener() {
                @Override public void checkResult(boolean isChecked) {
                    if (isChecked && (TextUtils.isEmpty(optionSelectedData.getInventoryYn()) || optionSelectedData.getInventoryYn().equals("Y"))) {
                        setItemSelectedState(title, position, adapter);
                        // Clears the open-list index; setItemSelectedState has already hidden the
                        // list.
                        requestFocusChildIndex = 0;
                        if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                            mOptionViewDataManager.setAddMultiInventoryData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                        } else {
                            mOptionViewDataManager.setAddMultiOptionData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                        }
                    }
                }
            };
        }
    }

    private void resetItemUnselectedState(final OptionDetailAdapter adapter) {
        // Acts only when a list above index 1 is open: it clears that title and list, and for
        // inventory also clears every later level. With level 1 of 3 open at index 6, titles 7 and
        // 9 are reset and lists 8 and 10 are emptied, stopping early at the first child that is
        // not a title.
        if (requestFocusChildIndex > 1 && requestFocusChildIndex < this.getChildCount()) {
            nextInventoryIndex = -1;
            ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setSelected(false);
            ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).resetTitleView();
            getChildAt(requestFocusChildIndex).setVisibility(View.GONE);
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            ((OptionDetailListView) getChildAt(requestFocusChildIndex)).setSelectedHeaderView();

            int level = adapter.getDataLevel();
            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                for (int i = 1; i <= mOptionViewDataManager.getLastLevel() - level; i++) {
                    if (getChildAt(requestFocusChildIndex + (2 * i - 1)) instanceof OptionTitleView) {
                        ((OptionTitleView) getChildAt(requestFocusChildIndex + (2 * i - 1))).setSelected(false);
                        ((OptionTitleView) getChildAt(requestFocusChildIndex + (2 * i - 1))).resetTitleView();
                        ((OptionDetailListView) getChildAt(requestFocusChildIndex + 2 * i)).removeAllData();
                    } else {
                        break;
                    }
                }
                mOptionViewDataManager.removeAddMultiInventoryData(level);
            } else {
                mOptionViewDataManager.removeAddMultiOptionData(level);
            }
        }
    }

    private void setItemSelectedState(final String title, final int position, final OptionDetailAdapter adapter) {
        // Shows the picked text on the title, collapses the list and leaves only adapter item
        // position - 1 selected, with the list header switched to its unselected form.
        if (requestFocusChildIndex > 1 && requestFocusChildIndex < this.getChildCount()) {
            ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setSelected(true);
            ((OptionTitleView) getChildAt(requestFocusChildIndex - 1)).setTitleSelectedState(title);
            getChildAt(requestFocusChildIndex).setVisibility(View.GONE);
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).setSelected(false);
            }
            ((OptionDetailListView) getChildAt(requestFocusChildIndex)).setUnSelectedHeaderView();
            adapter.getItem(position - 1).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void setNextOneDetailOptionList() {
        // Called back once the page has sent data for the next inventory level; it acts only when
        // that data's level is one above the last selected level and a title is pending.
        if (mOptionViewDataManager.getOptionInventoryData().getLevel() - 1 == mOptionViewDataManager.getSelectInventoryData().getLevel()) {
            if (nextInventoryIndex > -1 && getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
                ArrayList<OptionDetailData> nextInventoryList = mOptionViewDataManager.getOptionInventoryData().getOptionDatailList();
                OptionDetailListView detailListView = (OptionDetailListView) getChildAt(nextInventoryIndex + 1);
                // With an empty next level nothing is opened, but the pending index is cleared
                // either way.
                if (nextInventoryList != null && nextInventoryList.size() > 0) {

                    setNextTitleFocus(getChildAt(nextInventoryIndex));

                    OptionDetailAdapter adapter = detailListView.getAdapter();
                    // The new adapter keeps the old list's level and selName but takes the freshly
                    // received rows.
                    OptionDetailAdapter newAdapter = new OptionDetailAdapter(getContext(), 0, nextInventoryList, adapter.getDataLevel(), adapter.getSelName(), DetailOptionType.inventory);
                    detailListView.setAdapter(newAdapter);
                    detailListView.setSelectedHeaderView();
                }
                nextInventoryIndex = -1;
            }
        }
    }

    /**
     * Clears the loading state, then reuses onClick to open the list below, which also collapses
     * any other open list.
     */
    private void setNextTitleFocus(View v) {
        ((OptionTitleView) v).setTitleUnSelected();
        onClick(v);
    }

    /**
     * DP를 px로 변환한다.
     *
     * @param dp 크기
     * @return px 값
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
