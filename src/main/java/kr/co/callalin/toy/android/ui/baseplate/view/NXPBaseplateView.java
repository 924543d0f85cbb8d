/*
 * Builds a scrollable grid of tappable cells from a plate model, each cell showing a title, an
 * icon picked by its code and a border drawable picked by its grid position. initView looks up the
 * child views and wires the close button, then setBaseplateInfo inflates one cell per item and
 * appends them in list order. A single click listener serves both the close button and every cell,
 * sending each to a different callback. Both callbacks are read at click time, so they may be set
 * before or after items are added.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPBaseplateView extends NXPLinearLayout {

    private GridLayout baseplateContanier;
    private TextView titleTextView;
    private NPScrollView scrollview;
    private View.OnClickListener closeButtonClickListener;
    private BaseplateItemClickListener itemClickListener;

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            // The close button is matched by id first and returns early, so its tag is never
            // treated as item data.
            if(view.getId() == R.id.closeBtn) {
                if(closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(view);
                }
                return;
            }

            // With no item listener, cell taps are dropped; views whose tag is not an
            // NXToyPlateInfo, including untagged ones, are also ignored below.
            if(itemClickListener == null) {
                return ;
            }
            Object tag = view.getTag();
            ToyLog.d("NXPBasePlateItem tag info:" + tag);
            if(tag instanceof NXToyPlateInfo) {
                itemClickListener.onItemClick((NXToyPlateInfo) tag);
            }
        }
    };

    public NXPBaseplateView(Context context) {
        super(context);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // A missing view leaves its field null; setTitle and setScrollEnabled guard against that,
        // but setBaseplateInfo uses the grid without a check.
        baseplateContanier = (GridLayout)findViewById(R.id.baseplate_container);
        scrollview = (NPScrollView)findViewById(R.id.baseplate_scrollview);
        titleTextView = (TextView) findViewById(R.id.title);
        View back = findViewById(R.id.backBtn);
        if(back != null) {
            // INVISIBLE hides the back button while keeping its layout space, unlike GONE.
            back.setVisibility(View.INVISIBLE);
        }
        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            // Only the close button is wired here; cells get the same listener in
            // createBasePlateItem.
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    public void setTitle(String title) {
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }


    public void setItemClickListener(BaseplateItemClickListener callback) {
        this.itemClickListener = callback;
    }

    public void setBaseplateInfo(@NonNull NXToyBasePlate baseplateInfo) {

        // A null item list leaves the grid untouched. Existing children are never removed, so a
        // second call appends another set whose border positions restart at index 0.
        if(baseplateInfo.items == null) {
            return;
        }
        // The column count set on the GridLayout decides which items count as first row or first
        // column.
        int columnCount = baseplateContanier.getColumnCount();
        int itemCount = baseplateInfo.items.size();

        ToyLog.d("columnCount:" + columnCount +" , basePlateItem count:" + itemCount);
        NXPBasePlateItem basePlateItem = null;
        for(int i = 0; i < itemCount; i++) {
            basePlateItem = createBasePlateItem(baseplateInfo.items.get(i));
            baseplateContanier.addView(basePlateItem);
            // The index is the item's position within this call's list, not its position among all
            // grid children.
            adjustBorderLine(basePlateItem, columnCount, i);
        }
    }

    private void adjustBorderLine(NXPBasePlateItem basePlateItem, int columnCount, int index) {

        //1행
        if(index == 0) {
            //LT
            basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type1_selector);
        }
        else if(index < columnCount) {
            //T
            basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type2_selector);
        }
        else{
            // With 3 columns: index 0 gets type1, indexes 1 and 2 get type2, indexes 3 and 6 get
            // type3, and indexes 4, 5 and 7 get type4. The column count must be positive, or index
            // 1 reaches index % 0 and throws ArithmeticException.
            int mod = index % columnCount;
            if(mod == 0) {
                //L
                basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type3_selector);
            }
            else {
                basePlateItem.setBackgroundResource(R.drawable.baseplate_item_type4_selector);
            }
        }
    }

    /**
     * 스크롤 사용 유,무
     */
    public void setScrollEnabled (boolean enabled) {
        // Does nothing if the scroll view was not found in initView.
        if(scrollview != null) {
            scrollview.setScrollEnabled(enabled);
        }
    }

    @Nullable
    public NXPBasePlateItem createBasePlateItem( NXToyPlateInfo basePlateInfo) {
        // Inflated with no parent, so the cast requires the layout's root to be an
        // NXPBasePlateItem.
        NXPBasePlateItem basePlateItem = (NXPBasePlateItem)View.inflate(getContext(), R.layout.nxp_baseplate_view_item, null);

        basePlateItem.setTitle(basePlateInfo.title);
        basePlateItem.setIconResource(getBaseplateItemResouceIdByCode(basePlateInfo.code));

        basePlateItem.setOnClickListener(onSwallowClickListener);
        // The tag carries the item model so the shared click listener can pass it to the item
        // callback.
        basePlateItem.setTag(basePlateInfo);
        return basePlateItem;
    }

    /**
     * Matching ignores case; a null code matches nothing and falls through to the meta icon, as
     * does any unknown code. Both url codes share the link icon, and gameinfo uses the grade icon.
     */
    private int getBaseplateItemResouceIdByCode(String code) {
        if("notice".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_notice;
        }
        else if("faq".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_faq;
        }
        else if("terms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_terms;
        }
        else if("gameinfo".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_grade;
        }
        else if("account".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_account;
        }
        else if("cc".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_support;
        }
        else if("forum".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_forum;
        }
        else if("url".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        }
        else if("url_extern".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_link;
        }
        else if("meta_js".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_meta;
        }
        else if("game_data_migration_backup".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_backup;
        }
        else if("game_data_migration_restore".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_restore;
        }
        else if("push_sms".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_push;
        }
        else if("today".equalsIgnoreCase(code)) {
            return R.drawable.icon_baseplate_today;
        }
        else {
            return R.drawable.icon_baseplate_meta;
        }
    }

    /**
     * Receives the model stored as the tag of the tapped cell.
     */
    public interface BaseplateItemClickListener {
        void onItemClick(NXToyPlateInfo basePlateInfo);
    }
}
