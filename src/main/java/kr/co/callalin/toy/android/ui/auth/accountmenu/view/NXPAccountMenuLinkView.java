/*
 * Builds the screen that offers to link another device, either by sending a code from this device
 * or by receiving one. initView looks up each child by id, fills its text from NXToyLocaleManager
 * strings, and points every button at one shared click handler. That handler forwards close taps
 * to the close listener and all other taps to the general listener. Both listeners come from
 * outside through the NXPAccountMenuOnClickListener setters and must be in place before the user
 * taps.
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

public class NXPAccountMenuLinkView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    /**
     * Receives only taps on the view whose id is closeBtn.
     */
    private View.OnClickListener closeButtonClickListener;
    /**
     * Receives taps on the send, receive and back buttons alike, so it has to tell them apart by
     * the id of the view it is given.
     */
    private View.OnClickListener buttonClickListener;

    /**
     * Kept as fields, unlike the other children, which exist only as locals inside initView.
     */
    private Button sendDeviceButton;
    private Button receiveDeviceButton;

    public NXPAccountMenuLinkView(Context context) {
        super(context);
    }

    public NXPAccountMenuLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();

        TextView titleView = (TextView)findViewById(R.id.title);
        // Each lookup is null-checked, so a layout without that id is skipped rather than
        // crashing, and that child simply gets no text or listener.
        if(null != titleView) {
            titleView.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        TextView otherDeviceDesc = (TextView)findViewById(R.id.account_menu_select_link_other_device_code_desc);
        if(null != otherDeviceDesc) {
            otherDeviceDesc.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device_desc));
        }

        TextView receiveOtherDeviceDesc = (TextView)findViewById(R.id.account_menu_select_receive_code_link_other_device_desc);
        if(null != receiveOtherDeviceDesc) {
            receiveOtherDeviceDesc.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_receive_other_device_desc));
        }

        sendDeviceButton = (Button)findViewById(R.id.account_menu_select_link_other_device_code_btn);
        if(null != sendDeviceButton) {
            sendDeviceButton.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device));
            sendDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        receiveDeviceButton = (Button)findViewById(R.id.account_menu_select_receive_code_link_other_device_btn);
        if(null != receiveDeviceButton) {
            receiveDeviceButton.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_receive_other_device));
            receiveDeviceButton.setOnClickListener(onSwallowClickListener);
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
     * Shared by all four buttons. For example, a tap on backBtn has an id other than closeBtn, so
     * it goes to buttonClickListener. Neither listener is null-checked, so a tap before the
     * matching setter runs throws NullPointerException.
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
