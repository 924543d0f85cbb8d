/*
 * Lists terms as arrow rows and reports a tapped term to one registered listener. getView writes
 * each term's title and position into its row, and attaches a shared click listener when a row is
 * first inflated. On a click, that listener reads the row's stored position, fetches the term
 * there and hands it to the TermsItemClickListener.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.callalin.core.log.ToyLog;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {

    private static final int LIST_ITEM_LAYOUT_ID = R.layout.nxp_simple_list_view_arrow_item;
    private TermsItemClickListener termsItemClickListener;

    public void setOnTermsItemClickListener(TermsItemClickListener termsClickListener){
        this.termsItemClickListener = termsClickListener;
    }
    /**
     * One instance is shared by every inflated row, so it tells rows apart only by the position
     * stored on the clicked view.
     */
    private NXClickListener listViewClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            ToyLog.d("listview item clicked:" + view);

            // With no listener registered, clicks are logged and otherwise ignored.
            if(termsItemClickListener == null) {
                return;
            }

            // The cast holds because getView attaches this listener only to NXPSimpleListArrowItem
            // rows.
            NXPSimpleListArrowItem simpleListItem = (NXPSimpleListArrowItem)view;
            NXToyTerm term = getItem(simpleListItem.getPosition());
            ToyLog.d("clicked terms item position:" + simpleListItem.getPosition() + "  text:" + simpleListItem.getText());
            if(term != null) {
                termsItemClickListener.onClickTerms(term);
            }
        }
    };

    public NXPBasePlateTermsListAdapter(Context context, List<NXToyTerm> items) {
        super(context, LIST_ITEM_LAYOUT_ID, items);
    }

    public interface TermsItemClickListener{
        void onClickTerms(NXToyTerm term);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        NXToyTerm item = getItem(position);

        NXPSimpleListArrowItem listItemView = null;

        // A new row is inflated and given the shared click listener once; recycled rows already
        // carry it.
        if(convertView == null) {
            listItemView = (NXPSimpleListArrowItem)LayoutInflater.from(getContext()).inflate(LIST_ITEM_LAYOUT_ID, parent, false);
            listItemView.setOnClickListener(listViewClickListener);
        }
        else if(convertView instanceof NXPSimpleListArrowItem) {
            listItemView = (NXPSimpleListArrowItem)convertView;
        }
        else {
            // Views of any other type are returned unbound and have no click listener from this
            // adapter.
            return convertView;
        }

        // For a null term, the row keeps whatever title and position it already had, including
        // those left over from recycling.
        if(item != null) {
            listItemView.setText(item.title);
            listItemView.setPosition(position);
        }

        return listItemView;
    }
}
