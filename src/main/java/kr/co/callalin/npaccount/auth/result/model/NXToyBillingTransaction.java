/*
 * Billing transaction model whose constructor gives every field a default: state Initialized,
 * empty ids and token, an empty JSON object as payload, and a fresh error object. State maps
 * between enum constants and integer codes, and its SerializedName annotations make Gson read and
 * write each state as its numeric string.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingTransaction extends NXClassInfo {
	public NXToyBillingTransaction() {
		this.state = State.Initialized;
		this.productId = "";
		this.stampId = "";
		this.stampToken = "";
		// Set to an empty JSON object rather than an empty string, so the payload still parses as
		// JSON.
		this.servicePayload = "{}";
		this.error = new NXToyBillingTransactionError();
	}

	public State state;
	public String productId;
	public String stampId;
	public String stampToken;
	public String servicePayload;
	public NXToyBillingTransactionError error;

	public enum State {
		@SerializedName("0") Initialized(0),
		@SerializedName("2") PromotionInitialized(2),
		@SerializedName("3") RecoverInitailzed(3),
		@SerializedName("5") VendorChecked(5),
		@SerializedName("10") Issued(10),
		@SerializedName("15") VendorPurchased(15),
		@SerializedName("20") Purchased(20),
		@SerializedName("30") Consumed(30),
		@SerializedName("35") PaymentCompleted(35),
		@SerializedName("40") Verified(40),
		@SerializedName("50") Finished(50),
		@SerializedName("93") Canceled(93),
		@SerializedName("99") Failed(99);

		private final int value;

		State(int value) { this.value = value; }

		public int getValue() { return value; }

		/**
		 * Reverse of getValue: for example, 35 returns PaymentCompleted. Any code not listed, such
		 * as 1, returns null, so callers must handle null.
		 */
		public static State getStateFromValue(int value) {
			switch (value) {
			case 0:
				return Initialized;
			case 2:
				return PromotionInitialized;
			case 3:
				return RecoverInitailzed;
			case 5:
				return VendorChecked;
			case 10:
				return Issued;
			case 15:
				return VendorPurchased;
			case 20:
				return Purchased;
			case 30:
				return Consumed;
			case 35:
				return PaymentCompleted;
			case 40:
				return Verified;
			case 50:
				return Finished;
			case 93:
				return Canceled;
			case 99:
				return Failed;
			}
			return null;
		}
	}
}
