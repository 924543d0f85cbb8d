/*
 * Shows ad-information entries as rows with a title and a switch, and reports switch flips to one
 * registered listener. getView binds each item's title, checked state, enabled state and position
 * into its row. A single checked-change listener, attached only when a row is first inflated,
 * turns the row's stored position back into the item and passes the switch and the item to the
 * ItemClickListener. toggleSwitch flips an item's checked flag and asks the list to rebind so the
 * switch shows the new state.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListSwitchItem;

public class NXPAdInformationListAdapter extends ArrayAdapter<NXPAdInformationItem> {

    /**
     * Chosen once when the class loads: API 21 and up uses the SwitchCompat row layout, older
     * versions the plain switch layout. Both must inflate to NXPSimpleListSwitchItem, because
     * getView casts the result.
     */
    private static int LIST_ITEM_LAYOUT_ID = 0;
    static {
        if (Build.VERSION.SDK_INT >= 21) {
            LIST_ITEM_LAYOUT_ID = R.layout.nxp_simple_list_view_switchcompat_item;
        }
        else {
            LIST_ITEM_LAYOUT_ID = R.layout.nxp_simple_list_view_switch_item;
        }
    }

    public interface ItemClickListener {
        void onClickItem(CompoundButton switchButton, NXPAdInformationItem adInformationItem);
    }

    private ItemClickListener itemClickListener;
    private NXPSimpleListSwitchItem.CheckedChangedListener switchListener = new NXPSimpleListSwitchItem.CheckedChangedListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked, int position) {

            ToyLog.d("listview item changed:" + view + " isChecked:" + isChecked + "  position:" + position);

            // A negative position is dropped before getItem, which would otherwise index the list
            // with it and throw.
            if(position < 0) {
                return;
            }
            NXPAdInformationItem item = getItem(position);
            // With no listener registered, the item is still looked up but the flip goes nowhere.
            if(itemClickListener != null) {
                itemClickListener.onClickItem(view, item);
            }
        }
    };

    public NXPAdInformationListAdapter(Context context, List<NXPAdInformationItem> items) {
        super(context, LIST_ITEM_LAYOUT_ID, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        NXPAdInformationItem item = getItem(position);
        NXPSimpleListSwitchItem listItemView = null;

        // A freshly inflated row gets the shared listener once; recycled rows keep it, so a rebind
        // only needs new data and a new position.
        if(convertView == null) {
            listItemView = (NXPSimpleListSwitchItem)LayoutInflater.from(getContext()).inflate(LIST_ITEM_LAYOUT_ID, parent, false);
            listItemView.setOnCheckedChangeListener(switchListener);
        }
        else if(convertView instanceof  NXPSimpleListSwitchItem) {
            listItemView = (NXPSimpleListSwitchItem)convertView;
        }
        else {
            // A view of any other type is handed back as it is, without being bound to this item.
            return convertView;
        }

        listItemView.setText(item.getTitle());
        listItemView.setChecked(item.isChecked());
        listItemView.setEnabled(item.isEnabled());
        // The position must be rewritten on every bind, because recycled rows move between
        // positions and the switch listener maps the switch back to its item through this value.
        listItemView.setPosition(position);
        return listItemView;
    }

    /**
     * Changes the item object itself rather than a copy; notifyDataSetChanged then makes getView
     * run again so the switch follows the new flag.
     */
    public void toggleSwitch(NXPAdInformationItem item){
        item.setChecked(!item.isChecked());
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }
}
