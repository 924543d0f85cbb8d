/*
 * Asks the user to confirm an item purchase and reports the choice to an
 * NPSettlementFundItemConfirmListener. newInstance stores the theme, item name, price and whether
 * to offer a back button; createView builds the text from Japanese strings and wires the buttons.
 * Confirm calls onConfirm with a SUCCESS result, the close button and back key call onClose with
 * SETTLEMENT_FUND_USER_CANCELED, and the optional back button calls onCancel; both results carry
 * the GetPolicy tag. setResultListener must be called before any button is used, as the listener
 * is called without a null check.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundConfirmView;

/**
 * NOTE: 자금결제법 아이템 구매 확인 다이얼로그
 */
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {

	public static final String TAG = "NPFundsSettlementItemConfirmDialog";

	public static final String KEY_ITEM_NAME = "itemName";
	public static final String KEY_ITEM_PRICE = "itemPrice";
	public static final String KEY_SHOW_BACK_BUTTON = "showBackButton";

	private NPSettlementFundItemConfirmListener resultListener;
	private List<NXToyTerm> policyTerms;

	public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice, boolean showBackButton) {
		NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_ITEM_NAME, itemName);
		args.putString(KEY_ITEM_PRICE, itemPrice);
		args.putBoolean(KEY_SHOW_BACK_BUTTON, showBackButton);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View createView() {
		NXPSettlementFundConfirmView view = (NXPSettlementFundConfirmView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_item_confirm_view, null);

		// These strings come from the JA_JP locale whatever the device locale is.
		String localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

		view.setTitle(localeManager.getString(R.string.npsettlementfund_title, localeCode));
		// The item name and price fill the template's placeholders in that order.
		view.setDescriptionText(String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_desc, localeCode),
				getArguments().getString(KEY_ITEM_NAME), getArguments().getString(KEY_ITEM_PRICE)));

		view.setYesButton(localeManager.getString(R.string.confirm, localeCode), new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				resultListener.onConfirm(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.GetPolicy.getValue()));
				dismiss();
			}
		});

		view.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				onBackPressed();
			}
		});

		// Without the flag no back-button listener is attached, so onCancel is never called.
		if (getArguments().getBoolean(KEY_SHOW_BACK_BUTTON)) {
			view.setOnBackButtonClickListener(new NXClickListener() {
				@Override
				protected void onSwallowClick(View v) {
					resultListener.onCancel();
					dismiss();
				}
			});
		}

		return view;
	}

	@Override
	public void onBackPressed() {
		// onClose is reported after the base back handling has run.
		super.onBackPressed();
		resultListener.onClose(new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel",
				NXToyRequestTag.GetPolicy.getValue()));
	}

	public void setResultListener(NPSettlementFundItemConfirmListener listener) {
		this.resultListener = listener;
	}

	public void setPolicyTerms(List<NXToyTerm> policyTerms) {
		// A null list is stored as an empty list, so the field is never null after this call.
		this.policyTerms = policyTerms != null ? policyTerms : new ArrayList<NXToyTerm>();
	}

	/**
	 * Three outcomes: onConfirm after the confirm button, onClose after the close button or back
	 * key, onCancel after the back button.
	 */
	public interface NPSettlementFundItemConfirmListener {
		void onConfirm(NXToyResult result);
		void onClose(NXToyResult result);
		void onCancel();
	}
}
