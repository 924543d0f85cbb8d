/*
 * Shows a message screen under the add-device title, with only back and close controls. initView
 * fills the title from NXToyLocaleManager, keeps the message TextView for later, and points back
 * and close at one shared handler. After that, setMessage can change the text at any time. The
 * handler sends close taps to the close listener and back taps to the general listener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

public class NXPAccountMenuMessageView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener buttonClickListener;

    private TextView message;

    public NXPAccountMenuMessageView(Context context) {
        super(context);
    }

    public NXPAccountMenuMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();

        TextView titleView = (TextView)findViewById(R.id.title);
        if(null != titleView) {
            titleView.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        // Stored without a null check. setMessage does the check instead, so a layout missing this
        // view makes setMessage do nothing.
        message = (TextView)findViewById(R.id.account_menu_message_text_btn_desc);

        View backButton = findViewById(R.id.backBtn);
        if(null != backButton) {
            backButton.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(null != closeBtn) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Takes effect only after initView has found the message view. Before that, or if the layout
     * lacks it, the text is dropped.
     */
    public void setMessage(String msg) {
        if(null != message) {
            message.setText(msg);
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
     * Calls the listeners without null checks, so both setters must run before the user taps back
     * or close.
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
