/*
 * Caches the account's second-password state and wraps each second-password server call: fetching
 * info, registering, resending the confirmation email, unregistering, setting, resetting and
 * verifying. Each method posts one request through the request postman. Its completion callback
 * copies fields from the typed result set into this object and then reports to the listener.
 * onSuccess receives the cached status after that update, and onFail receives the raw result.
 * Callers read the cached values through the getters only after a callback has fired, since
 * nothing is filled in before then.
 */
package kr.co.callalin.npaccount.secondpassword;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.request.NXToyGet2ndPasswordInfoRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyRegister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyReset2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySend2ndPasswordRegisteredEmailRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySet2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyUnregister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyVerify2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

class NXPSecondPassword {

    /**
     * This callback serves every operation, and exactly one of its two methods fires per request.
     * It is invoked without a null check, so a listener must be supplied.
     */
    public interface NXPSecondPasswordListener {

        void onSuccess(NXPSecondPasswordState status);

        void onFail(NXToyResult result);
    }

    /**
     * Only getSecondPasswordInfo sets the terms, and they stay null until that call succeeds.
     */
    private NXToyTerm terms;
    /**
     * These hold the raw server integers, and isRequired and isReleased treat only 1 as true.
     */
    private int isRequired = 0;
    private int isReleased = 0;
    /**
     * Starts at 10 and is overwritten only by verifySecondPassword, when its response has a result
     * set.
     */
    private int remainedCount = 10;
    private String emailId = "";
    /**
     * Stays Unregistered until a response with a result set supplies an auth status code.
     */
    private NXPSecondPasswordState status = NXPSecondPasswordState.Unregistered;

    public NXPSecondPassword() {}

    /**
     * Unlike the other operations, this one checks the error code before casting, so a failed info
     * request leaves every cached field untouched.
     */
    public void getSecondPasswordInfo(final NXPSecondPasswordListener secondPasswordListener) {

        NXToyGet2ndPasswordInfoRequest get2ndPasswordInfoRequest = new NXToyGet2ndPasswordInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(get2ndPasswordInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("Get second password information : " + result.toString());
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                NXToyGetSecondPasswordInfoResult getSecondPasswordInfoResult = (NXToyGetSecondPasswordInfoResult) result;
                NXToyGetSecondPasswordInfoResult.ResultSet resultSet = getSecondPasswordInfoResult.result;

                // All five fields are replaced together from one result set, and the listener then
                // receives the freshly mapped status.
                setIsRequired(resultSet.isRequired);
                setIsReleased(resultSet.isReleased);
                setEmailId(resultSet.email);
                setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                setTerms(resultSet.terms);

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * Sends the email and password. When the response has a result set, it caches the new status
     * and the email passed in here, not one returned by the server.
     */
    public void registerSecondPassword(final String emailId, String password, final NXPSecondPasswordListener secondPasswordListener) {

        NXToyRegister2ndPasswordRequest register2ndPasswordRequest = new NXToyRegister2ndPasswordRequest(emailId, password);
        NXToyRequestPostman.getInstance().postRequest(register2ndPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("Register second password : " + result.toString());
                // The result is cast to the register-specific type before the error code is
                // examined.
                NXToyRegisterSecondPasswordResult registerSecondPasswordResult = (NXToyRegisterSecondPasswordResult) result;
                NXToyRegisterSecondPasswordResult.ResultSet resultSet = registerSecondPasswordResult.result;
                // State is updated before the error check. A failed response that still carries a
                // result set therefore changes the cached status and email, and code handling
                // onFail can read the new status through getStatus.
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                    setEmailId(emailId);
                }
                // The error code decides between onFail and onSuccess only after the state update,
                // so both callbacks see the same cached values.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * Asks the server to resend the confirmation email, and refreshes only the status.
     */
    public void sendSecondPasswordRegisteredEmail(final NXPSecondPasswordListener secondPasswordListener) {

        NXToySend2ndPasswordRegisteredEmailRequest send2ndPasswordRegisteredEmailRequest = new NXToySend2ndPasswordRegisteredEmailRequest();
        NXToyRequestPostman.getInstance().postRequest(send2ndPasswordRegisteredEmailRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                ToyLog.d("Resend second password confirm email : " + result.toString());
                NXToySendSecondPasswordRegisteredEmailResult sendSecondPasswordRegisteredEmailResult = (NXToySendSecondPasswordRegisteredEmailResult) result;
                NXToySendSecondPasswordRegisteredEmailResult.ResultSet resultSet = sendSecondPasswordRegisteredEmailResult.result;
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                }
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * When the response has a result set, the cached email is cleared to an empty string, whether
     * or not the error code reports success.
     */
    public void unregisterSecondPassword(final NXPSecondPasswordListener secondPasswordListener) {

        NXToyUnregister2ndPasswordRequest unregister2ndPasswordRequest = new NXToyUnregister2ndPasswordRequest();
        NXToyRequestPostman.getInstance().postRequest(unregister2ndPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("Unregister second password : " + result.toString());
                NXToyUnregisterSecondPasswordResult unregisterSecondPasswordResult = (NXToyUnregisterSecondPasswordResult) result;
                NXToyUnregisterSecondPasswordResult.ResultSet resultSet = unregisterSecondPasswordResult.result;
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                    setEmailId("");
                }
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * Sends a new password value and refreshes only the status from the response, before the error
     * check.
     */
    public void setSecondPassword(String password, final NXPSecondPasswordListener secondPasswordListener) {

        NXToySet2ndPasswordRequest set2ndPasswordRequest = new NXToySet2ndPasswordRequest(password);
        NXToyRequestPostman.getInstance().postRequest(set2ndPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                ToyLog.d("Reset second password : " + result.toString());
                NXToySetSecondPasswordResult setSecondPasswordResult = (NXToySetSecondPasswordResult) result;
                NXToySetSecondPasswordResult.ResultSet resultSet = setSecondPasswordResult.result;
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                }
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * Requests a password reset without a password argument. Like the others, it refreshes only
     * the status, and does so before the error check.
     */
    public void resetSecondPassword(final NXPSecondPasswordListener secondPasswordListener) {

        NXToyReset2ndPasswordRequest reset2ndPasswordRequest = new NXToyReset2ndPasswordRequest();
        NXToyRequestPostman.getInstance().postRequest(reset2ndPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                ToyLog.d("Reset request second password : " + result.toString());
                NXToyResetSecondPasswordResult resetSecondPasswordResult = (NXToyResetSecondPasswordResult) result;
                NXToyResetSecondPasswordResult.ResultSet resultSet = resetSecondPasswordResult.result;
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                }
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });

    }

    /**
     * Besides the status, this call caches the server's remaining-attempt count, even when
     * verification fails. For example, a failed response carrying remainedCount 9 leaves
     * getRemainedCount returning 9 when onFail runs.
     */
    public void verifySecondPassword(String password, final NXPSecondPasswordListener secondPasswordListener) {

        NXToyVerify2ndPasswordRequest verify2ndPasswordRequest = new NXToyVerify2ndPasswordRequest(password);
        NXToyRequestPostman.getInstance().postRequest(verify2ndPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                ToyLog.d("Verify second password : " + result.toString());
                NXToyVerifySecondPasswordResult verifySecondPasswordResult = (NXToyVerifySecondPasswordResult) result;
                NXToyVerifySecondPasswordResult.ResultSet resultSet = verifySecondPasswordResult.result;
                if(resultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resultSet.authStatus));
                    setRemainedCount(resultSet.remainedCount);
                }
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                    return;
                }

                secondPasswordListener.onSuccess(status);
            }
        });
    }

    /**
     * Returns true only for 1, so 0, 2 or -1 all read as false.
     */
    public boolean isRequired() {

        return isRequired == 1;
    }

    public boolean isReleased() {

        return isReleased == 1;
    }

    public String getEmailId() {

        return emailId;
    }

    /**
     * Reflects the last response that carried a result set, which may have been a failed one.
     */
    public NXPSecondPasswordState getStatus() {

        return status;
    }

    public NXToyTerm getTerms() {

        return terms;
    }

    public int getRemainedCount() {

        return remainedCount;
    }

    /**
     * The setters are private, so only the request callbacks change the cached state.
     */
    private void setIsRequired(int isRequired) {

        this.isRequired = isRequired;
    }

    private void setIsReleased(int isReleased) {

        this.isReleased = isReleased;
    }

    private void setEmailId(String emailId) {

        this.emailId = emailId;
    }

    private void setStatus(NXPSecondPasswordState status) {

        this.status = status;
    }

    private void setTerms(NXToyTerm terms) {

        this.terms = terms;
    }

    private void setRemainedCount(int remainedCount) {

        this.remainedCount = remainedCount;
    }
}
