/*
 * Shows a terms agreement screen: a title, a description, one row per term with a checkbox and a
 * view-contents button, two agreement buttons, and a close button. initView binds the fixed views
 * and creates the row list. setTermsList then inflates the rows and reveals the terms area. Row
 * clicks reach the state-change and contents listeners with the row's term. The right, left and
 * close buttons go through one shared handler that requires the agreement listener. Listeners are
 * read when a click happens, so they may be set before or after the rows exist.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPTermsView extends NXPLinearLayout {
    // Title.
    private TextView titleTextView;
    // Description.
    private TextView descriptionTextView;
    // 닫기 버튼.
    private ImageButton closeButton;
    // Right 버튼.
    private AppCompatButton rightButton;
    // Left 버튼.
    private Button leftButton;
    // 약관 항목 목록.
    private List<NXPTermsItem> termsItemList;
    // NXPTermsAgreementButtonClickListener.
    private NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener;
    // NXPTermsAgreementStateChangeListener.
    private NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener;
    // NXPTermsViewContentsButtonClickListener.
    private NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener;
    // CloseButtonClickListener.
    private View.OnClickListener closeButtonClickListener;

    /**
     * onRightButtonClick is fired by npterms_agree_all, and onLeftButtonClick by
     * npterms_agree_and_start.
     */
    public interface NXPTermsAgreementButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(NXToyTerm term, NXPTermsItem termsItem);
    }

    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String title, int termsID);
    }


    public NXPTermsView(Context context) {
        super(context);
    }


    public NXPTermsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public NXPTermsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected void initView() {
        // The back button is made INVISIBLE rather than GONE, so it keeps its space in the header.
        // The title may wrap to two lines.
        View backButton = findViewById(R.id.backBtn);
        backButton.setVisibility(INVISIBLE);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setMaxLines(2);
        descriptionTextView = (TextView) findViewById(R.id.terms_description);
        rightButton = (AppCompatButton) findViewById(R.id.npterms_agree_all);
        rightButton.setOnClickListener(onSwallowClickListener);
        // Shrinks the right button's text uniformly, from 14sp down to as small as 3sp in 1sp
        // steps, so a long label fits.
        rightButton.setAutoSizeTextTypeUniformWithConfiguration(3, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        leftButton = (Button) findViewById(R.id.npterms_agree_and_start);
        leftButton.setOnClickListener(onSwallowClickListener);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);
        termsItemList = new ArrayList<>();
    }


    /**
     * Inflates one row for a term. For Korea, the title gets a localized "(optional) " or
     * "(required) " prefix. Only a terms.optional value equal to TERMS_TYPE_OPTIONAL counts as
     * optional; any other value is shown as required. For other countries, the raw title is used.
     * For example, a required term titled Privacy shows in Korea as the required label in
     * parentheses followed by Privacy.
     */
    private NXPTermsItem createTermsItem(final NXToyTerm terms, NXLocale.COUNTRY countryCode) {
        final NXPTermsItem termsItem = (NXPTermsItem) View.inflate(getContext(), R.layout.nxp_terms_view_item, null);
        String title = "";
        if (countryCode == NXLocale.COUNTRY.Korea) {
            title = (terms.optional == NXPTermsManager.TERMS_TYPE_OPTIONAL) ? String.format("(%s) ", getContext()
                    .getResources().getString(R.string.npterms_optional)) : String.format("(%s) ", getContext()
                    .getResources().getString(R.string.npterms_required));
        }

        title += terms.title;

        termsItem.setTermsTitle(title);
        // The row is tagged with its term, but both click handlers below use the captured final
        // term, not the tag.
        termsItem.setTag(terms);
        termsItem.setOnCheckBoxClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (termsAgreementStateChangeListener == null) {
                    return;
                }
                termsAgreementStateChangeListener.onCheckBoxClick(terms, termsItem);
            }
        });
        termsItem.setOnTermsViewButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (termsViewContentsButtonClickListener == null) {
                    return;
                }
                // The contents callback receives the term's raw title, without the Korea prefix,
                // along with its termID.
                termsViewContentsButtonClickListener.onShowTerms(terms.title, terms.termID);
            }
        });

        return termsItem;
    }


    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }


    public void setTermsAgreementStateChangeListener(NXPTermsAgreementStateChangeListener listener) {
        termsAgreementStateChangeListener = listener;
    }


    public void setTermsAgreementButtonClickListener(NXPTermsAgreementButtonClickListener listener) {
        termsAgreementButtonClickListener = listener;
    }


    public void setTermsViewContentButtonClickListener(NXPTermsViewContentsButtonClickListener listener) {
        termsViewContentsButtonClickListener = listener;
    }


    /**
     * Appends one row per term without clearing earlier rows, so a second call adds rows again. A
     * null or empty list returns before terms_layout is touched, leaving its visibility unchanged.
     * After the rows are added, scrolling is enabled when the scroll view exists, and terms_layout
     * is made visible.
     */
    public void setTermsList(List<NXToyTerm> terms, NXLocale.COUNTRY countryCode) {
        ToyLog.d("setTermsList :" + terms);
        if (terms == null || terms.isEmpty()) {
            ToyLog.d("setTermsList is null");
            return;
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.npterms_terms);
        for (NXToyTerm term : terms) {
            NXPTermsItem termsItem = createTermsItem(term, countryCode);
            linearLayout.addView(termsItem);
            termsItemList.add(termsItem);
        }

        NPScrollView termsScrollView = (NPScrollView) findViewById(R.id.terms_list_scrollview);
        if (termsScrollView != null) {
            termsScrollView.setScrollEnabled(true);
        }

        View termsView = findViewById(R.id.terms_layout);
        termsView.setVisibility(View.VISIBLE);
    }


    public void setTitleText(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }


    public void setDescriptionTextView(String text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }


    public void setCloseButtonVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }


    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }


    public void setRightButtonEnabled(boolean enable) {
        if (rightButton != null) {
            rightButton.setEnabled(enable);
        }
    }


    public void setLeftButtonText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }


    public void setLeftButtonEnabled(boolean enable) {
        if (leftButton != null) {
            leftButton.setEnabled(enable);
        }
    }


    /**
     * Updates only rows already in termsItemList; rows added by a later setTermsList call keep
     * their own background.
     */
    public void setAllCheckBoxBackgroundResource(int resId) {
        for (NXPTermsItem item : termsItemList) {
            item.setCheckBoxBackgroundResource(resId);
        }
    }


    /**
     * Routes the three fixed buttons by view id. It returns before checking the id while the
     * agreement listener is unset, so even the close button does nothing then. The close button
     * additionally needs closeButtonClickListener.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (termsAgreementButtonClickListener == null) {
                ToyLog.d("NXPTermsAgreementButtonClickListener is null");
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.npterms_agree_all) {
                termsAgreementButtonClickListener.onRightButtonClick();
            } else if (viewId == R.id.npterms_agree_and_start) {
                termsAgreementButtonClickListener.onLeftButtonClick();
            } else if (viewId == R.id.closeBtn) {
                if (closeButtonClickListener == null) {
                    ToyLog.d("CloseButtonClickListener is null");
                    return;
                }
                closeButtonClickListener.onClick(v);
            }
        }
    };
}
