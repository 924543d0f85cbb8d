/*
 * Runs the Japanese agreement step for minor users before a funds-settlement purchase and reports
 * back through NPSettlementFundConfirmListener. Yes opens the item-confirmation dialog and relays
 * its outcome. No reports a disagree result through onComplete. The close button and system back
 * call onClose, while the view's back button calls onCancel. Yes, No, the back button and the
 * item-confirmation outcomes each dismiss this dialog after reporting; close and system back go
 * through super.onBackPressed instead.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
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
 * NOTE: 미성년 가입자 자금결제법 동의 다이얼로그
 */
public class NPSettlementFundConfirmDialog extends NPDialogBase {

	public static final String TAG = "NPSettlementFundConfirmDialog";

	public static final String KEY_ITEM_NAME = "itemName";
	public static final String KEY_ITEM_PRICE = "itemPrice";

	private String itemName;
	private String itemPrice;

	/**
	 * Every handler calls this without a null check, so it must be set before the user can
	 * interact with the dialog.
	 */
	private NPSettlementFundConfirmListener resultListener;
	private List<NXToyTerm> policyTerms;

	public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
		NPSettlementFundConfirmDialog dialog = new NPSettlementFundConfirmDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_ITEM_NAME, itemName);
		args.putString(KEY_ITEM_PRICE, itemPrice);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View createView() {
		final NXPSettlementFundConfirmView view = (NXPSettlementFundConfirmView) View.inflate(applicationContext, R.layout.nxp_settlement_fund_confirm_view, null);

		this.itemName = getArguments().getString(KEY_ITEM_NAME);
		this.itemPrice = getArguments().getString(KEY_ITEM_PRICE);

		String localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

		String title = localeManager.getString(R.string.npsettlementfund_minor_agree_title, localeCode);
		// The item name fills two placeholders in the description.
		String description = String.format(localeManager.getString(R.string.npsettlementfund_minor_agree_desc, localeCode), itemName, itemName);

		view.setTitle(title);
		view.setDescriptionText(description);

		view.setYesButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				showSettlementFundItemConfirm();
			}
		});

		view.setNoButton(localeManager.getString(R.string.no, localeCode), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				// Disagreement is reported through onComplete, which NPFundsSettlementDialog
				// forwards as the purchase outcome, not as a user cancel.
				NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), "Not agree", "Not agree");
				result.requestTag = NXToyRequestTag.GetPolicy.getValue();

				resultListener.onComplete(result);
				dismiss();
			}
		});

		view.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				// Closing goes through onBackPressed, so the close button and system back both
				// report onClose.
				onBackPressed();
			}
		});

		view.setOnBackButtonClickListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				// The back button reports onCancel, which NPFundsSettlementDialog only logs,
				// leaving that dialog open.
				resultListener.onCancel();
				dismiss();
			}
		});

		return view;
	}

	/**
	 * A public entry point that behaves like the close button.
	 */
	public void onCloseBtnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the base back handling and reports onClose, which NPFundsSettlementDialog
		// turns into a user-cancel result.
		resultListener.onClose();
	}

	public void setResultListener(NPSettlementFundConfirmListener listener) {
		this.resultListener = listener;
	}

	public void setPolicyTerms(List<NXToyTerm> policyTerms) {
		// Null becomes an empty list, so the item-confirmation dialog always receives a list.
		if (policyTerms != null) {
			this.policyTerms = policyTerms;
		} else {
			this.policyTerms = new ArrayList<NXToyTerm>();
		}
	}

	/**
	 * onComplete carries a result to report; onClose and onCancel carry none, and the caller
	 * decides what they mean.
	 */
	public interface NPSettlementFundConfirmListener {
		void onComplete(NXToyResult result);
		void onClose();
		void onCancel();
	}

	private void showSettlementFundItemConfirm() {
		NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice, true);

		dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
			@Override
			public void onConfirm(NXToyResult result) {
				resultListener.onComplete(result);
				dismiss();
			}

			@Override
			public void onClose(NXToyResult result) {
				// The item dialog's result is dropped here, and only onClose is reported.
				resultListener.onClose();
				dismiss();
			}

			@Override
			public void onCancel() {
				// Back on the item confirmation only logs and leaves this dialog open.
				ToyLog.d("On click back button - NPFundsSettlementItemConfirmDialog");
			}
		});

		dialog.setPolicyTerms(policyTerms);
		dialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
	}
}
