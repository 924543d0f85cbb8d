/*
 * Lets the user choose whether the other device runs Android or iOS before linking it, under the
 * add-device title. initView gets the locale manager with this view's context and fills in the
 * title, the two platform buttons and the description. It wires both platform buttons, plus back
 * and close, to one shared handler. That handler sends close taps to the close listener and every
 * other tap to the general listener, which must read the view id to learn whether Android, iOS or
 * back was picked.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

public class NXPAccountMenuSelectPlatformView  extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private View.OnClickListener closeButtonClickListener;
    /**
     * Receives Android, iOS and back taps alike.
     */
    private View.OnClickListener buttonClickListener;

    public NXPAccountMenuSelectPlatformView(Context context) {
        super(context);
    }

    public NXPAccountMenuSelectPlatformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        // Passes this view's context to getInstance, while the link and message views call it with
        // no argument.
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(getContext());

        TextView titleView = (TextView)findViewById(R.id.title);
        if(null != titleView) {
            titleView.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        Button androidBtn = (Button)findViewById(R.id.account_menu_select_android_link_other_device_btn);
        // Each button is optional: if the layout has no such id, no label or listener is set and
        // that choice cannot be made here.
        if(null != androidBtn) {
            androidBtn.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device_os_android));
            androidBtn.setOnClickListener(onSwallowClickListener);
        }

        Button iosBtn = (Button)findViewById(R.id.account_menu_select_ios_link_other_device_btn);
        if(null != iosBtn) {
            iosBtn.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device_os_ios));
            iosBtn.setOnClickListener(onSwallowClickListener);
        }

        TextView descTextView = (TextView)findViewById(R.id.account_menu_select_os_link_other_device_desc);
        if(null != descTextView) {
            descTextView.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device_os_select_desc));
        }

        View backButton = findViewById(R.id.backBtn);
        if(null != backButton) {
            backButton.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(null != closeBtn) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }


    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        buttonClickListener = onClickListener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener onClickListener) {
        closeButtonClickListener = onClickListener;
    }


    /**
     * For example, a tap on the iOS button has id account_menu_select_ios_link_other_device_btn
     * rather than closeBtn, so it reaches buttonClickListener. Neither listener is null-checked,
     * so both must be set before any tap.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if(view.getId() == R.id.closeBtn) {
                closeButtonClickListener.onClick(view);
            } else {
                buttonClickListener.onClick(view);
            }
        }
    };
}
