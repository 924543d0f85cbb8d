/*
 * Turns store billing objects into one result type. A purchase or completion fills transaction, a
 * restore fills transactions, and a store Error is copied into the top-level errorCode, errorText
 * and errorDetail. Every constructor goes through the tag-and-error constructor, and each
 * Transaction is converted by toBillingTransaction.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.Transaction;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * 결제 결과: 결제/완료는 transaction, 복원은 transactions, 상품 조회는 products. 오류는 errorCode/errorText/errorDetail
 */
public class NXToyBillingResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * With a null error the result keeps code 0 and empty strings; otherwise the three fields are
     * overwritten from the error.
     */
    public NXToyBillingResult(NXToyRequestTag requestTag, Error error) {
        super(0, "", "", requestTag.getValue());
        if (error != null) {
            errorCode = error.getCode();
            errorText = error.getMessage();
            errorDetail = error.getDescription();
        }
    }

    /**
     * transaction must not be null, because getError is called on it first; its error is applied
     * at the top level and inside the converted transaction.
     */
    public NXToyBillingResult(NXToyRequestTag requestTag, Transaction transaction) {
        this(requestTag, transaction.getError());
        result.transaction = toBillingTransaction(transaction);
    }

    public NXToyBillingResult(List<Transaction> restoredTransactions) {
        // The cast selects the Error overload; a bare null would match both the Error and the
        // Transaction constructors and would not compile.
        this(NXToyRequestTag.BillingRestore, (Error) null);
        // Created even when the input is empty, so a restore that finds nothing yields an empty
        // list rather than null.
        result.transactions = new ArrayList<>();
        for (Transaction transaction : restoredTransactions) {
            result.transactions.add(toBillingTransaction(transaction));
        }
    }

    private static NXToyBillingTransaction toBillingTransaction(Transaction transaction) {
        NXToyBillingTransaction billingTransaction = new NXToyBillingTransaction();
        // Maps the store state through its numeric value into the local State enum.
        billingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
        billingTransaction.productId = transaction.getProductId();
        billingTransaction.stampId = transaction.getStampId();
        billingTransaction.stampToken = transaction.getStampToken();
        billingTransaction.servicePayload = transaction.getServicePayloadString();
        Error error = transaction.getError();
        if (error != null) {
            billingTransaction.error.code = error.getCode();
            billingTransaction.error.message = error.getMessage();
            billingTransaction.error.description = error.getDescription();
        }
        return billingTransaction;
    }

    public class ResultSet extends NXClassInfo {
        public NXToyBillingTransaction transaction;
        public List<NXToyBillingTransaction> transactions;
        public List<Product> products;
    }
}
