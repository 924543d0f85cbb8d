/*
 * Defines the error catalogue for store billing: each ErrorCode constant pairs a numeric code with
 * a fixed English message, and order states build an Error from a constant by passing getValue()
 * and getMessage() to Error.createError. Comments group the constants into common, store, billing,
 * vendor and local inventory blocks, with a separate low-numbered group at the end. Vendor result
 * codes are mapped to constants through a caller-supplied ConvertVendorCodeToErrorCode function
 * rather than through a table held here.
 */
package com.callalin.platform.store.billing;

public class Constants {

    /**
     * The numeric value is independent of the ordinal, and no method here looks a constant up by
     * its value, so any reverse lookup must scan values().
     */
    public enum ErrorCode {

        //Common
        UnknownError(100010, "unknown error occurred"),
        NetworkError(100011, "network error occurred"),
        InternalParseError(100012, "internal parsing error"),
        ParameterInvalidError(100013, "parameter is invalid"),
        ServerResponseInvalidError(100014, "server response data is invalid"),

        //Store
        StoreInitializeFailError(100050, "store can't initialize"),
        StoreUserSettingError(100051, "user key is not set in nexon store"),
        StoreLibraryNotFound(100052, "cannot find store library."),
        StoreNeedToUpdateError(100053, "please update OneStore service app"),
        StoreNeedToLogin(100054, "please login to OneStore to make purchase"),

        //Store to Billing
        BillingInvalidTransactionStateError(100100, "the billing transaction state is not valid"),
        BillingParameterInvalidError(100101, "the billing parameter is invalid"),

        //Inside Billing
        BillingVendorPurchaseUserCancel(100200, "user canceled in store"),
        BillingItemNotVendorConsumedError(100201, "item not consumed at vendor yet"),

        //Google
        BillingVendorError(100300, "error in store"),
        BillingVendorServiceUnavailableError(100301, "service unavailable in store"),
        BillingVendorUnavailableError(100302, "unavailable in store"),
        BillingVendorItemUnavailableError(100303, "item unavailable in store"),
        BillingVendorDeveloperError(100304, "developer error in store"),
        BillingVendorItemNotOwned(100305, "item not owned in store account"),
        BillingVendorAccountInvalidError(100306, "google account is invalid. relogin google account"), //구글 로그인계정변경 (로그인 계정이 최초 결제계정과 일치하지 않음)

        //OneStore
        BillingVendorPaymentMethodError(100307, "Please try again after checking purchasability and payment method. (Contact OneStore)"), //(1) 단말에서 인앱이 지원되지 않아 구매/복원이 되지 않음
        BillingSecurityError(100308, "Purchase was requested from the abnormal application"), //(2) 구매요청을 했으나 정상적인 이용자가 아니므로 결제창을 띄울 수 없음
        BillingVendorUndefinedError(100309, "Undefined error. (Contact OneStore)"), //(3) 원스토어 서비스에서 에러가 발생함

      	//IAB
        BillingIabNotInitializedError(100310, "IAB not initialized"), //IAB 초기화가 되지 않앗음
        BillingIabInProgressError(100311, "another IAB operation in progress"), //다른 IAB 작업이 이미 수행중임

        //Apple
        BillingVendorErrorUnknown(100400, "an unknown or unexpected error occurred"),
        BillingVendorErrorClientInvalid(100401, "the client is not allowed to perform the attempted action"),
        BillingVendorErrorPaymentInvalid(100402, "one of the payment parameters was not recognized by the Apple App Store"),
        BillingVendorErrorPaymentNotAllowed(100403, "the user is not allowed to authorize payments"),
        BillingVendorErrorProductNotAvailable(100404, "the requested product is not available in the store"),
        BillingVendorErrorInvalidTransactionState(100405, "the vendor transaction state is not valid"),
        BillingVendorNotFoundVendorTransaction(100406, "payment at vendor, could not find payment result"),
        BillingVendorTransactionFinishFailed(100407, "failed to finish vendor transaction"),
        BillingVendorFailedRefreshReceipt(100408, "failed to refresh receipt in app"),
        BillingVendorFailedValidateProductError(100409, "failed to validate product"),

        BillingLocalInventorySaveFailed(100420, "failed to save transaction in local inventory"),
        BillingLocalInventoryFetchFailed(100421, "failed to fetch transaction in local inventory"),
        BillingLocalInventoryNotFoundTransaction(100422, "the transaction does not exist in local inventory"),
        BillingLocalInventoryDeleteFailed(100423, "failed to delete transaction in local inventory"),

        //ToyErrorCodeExtra
        NeedToRestoreError(24001, "need to restore. call the restore API"),
        AlreadyConsumedReceipt(24702, "already consumed receipt"),
        PurchaseCanceled(24703, "purchase canceled in receipt"),
        ExceedLimitPurchase(24705, "exceed limit of purchase"),
        NotFoundStampId(24706, "can not find stamp id"),
        NotFoundLimitCondition(24708, "can not find purchase condition"),

        InvalidTransactionFlow(29013, "transaction flow is invalid");

        /**
         * Supplied per vendor: it receives the raw vendor result code and returns the matching
         * constant, and the implementation decides what unknown codes become.
         */
        public interface ConvertVendorCodeToErrorCode {
            ErrorCode convertCode(int vendorCode);
        }

        /**
         * Only delegates, so the whole mapping lives in the caller's function, and a null function
         * throws NullPointerException; a converter that maps its vendor's user-cancel code to
         * BillingVendorPurchaseUserCancel yields a getValue() of 100200.
         */
        static public ErrorCode convertIABCodeToErrorCode(ConvertVendorCodeToErrorCode convertFunction, int code) {
            return convertFunction.convertCode(code);
        }

        /**
         * Numeric code that becomes the code of an Error, as in the ParameterInvalidError case of
         * OrderCancelState.
         */
        private final int value;

        /**
         * Fixed English text; OrderCancelState passes it as both the message and the detail of the
         * Error.
         */
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return this.value;
        }

        public String getMessage() {
            return this.message;
        }
    }


}
