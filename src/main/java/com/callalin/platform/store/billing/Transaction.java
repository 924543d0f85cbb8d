/*
 * Mutable record of one purchase as it moves through billing states, filled in through chained
 * package-private setters that each return the same instance. Every setState call appends the
 * state's numeric value to a transition history, so the history starts with the state passed to
 * the constructor. The meta, servicePayload and stampParameters fields are never null after
 * construction, because their setters replace null with an empty JSONObject.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class Transaction
{
    /**
     * The numeric values rise along the flow with gaps between them; these numbers, not the enum
     * names, are what the transition history records.
     */
    public enum State
    {
        Initialized(0),
        PromotionInitialized(2),
        RecoverInitailzed(3),
        VendorChecked(5),
        Issued(10),
        VendorPurchased(15),
        Purchased(20),
        VendorPreConsumed(29),
        Consumed(30),
        VendorPostConsumed(31),
        PaymentCompleted(35),
        Verified(40),
        Finished(50),
        Canceled(93),
        Failed(99),;

        private final int value;

        public int getValue() {
            return value;
        }

        State(int value) {
            this.value = value;
        }
    }

    /**
     * The constructor always overwrites this default.
     */
    private State                     state             = State.Initialized;
    private String                    productId;
    private String                    stampId;
    private String                    stampToken;
    private String                    purchaseData;

    private JSONObject         meta;
    private JSONObject         servicePayload;

    private ProductInterface   product;

    private Error                     error;                // failed state

    private String                    payload;

    private String                    userId;

    private JSONObject         stampParameters;
    private String                    encryptedUserId;

    /**
     * Created on the first setState call; it holds State values such as 15 or 30, not enum
     * constants.
     */
    private ArrayList<Integer>        stateTransitions;

    // ---------------------------------------------------------------------------------------------

    //TODO 에러 발생시에 purchaseData 정보 붙여주도록 해야함
    Transaction(State state)
    {
        // setState assigns the state again, but calling it is what records the first history
        // entry: new Transaction(VendorPurchased) starts with history [15].
        this.state = state;
        // Passing null makes each setter install an empty JSONObject, so the getters for these
        // three fields do not return null.
        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);
        setState(state);
    }

    public State                     getState          ()     { return this.state;                }
    public String                    getProductId      ()     { return this.productId;            }
    public String                    getStampId        ()     { return this.stampId;              }
    public String                    getStampToken     ()     { return this.stampToken;           }
    public String                    getUserId         ()     { return this.userId;               }
    public JSONObject         getMeta           ()     { return this.meta;                 }
    public String                    getPurchaseData   ()     { return this.purchaseData;         }
    /**
     * Safe to call on any constructed instance, since servicePayload is never null; an unset
     * payload yields "{}".
     */
    public String                    getServicePayloadString  ()     { return this.servicePayload.toString(); }  // return string form of JSON type for compatible.
    public JSONObject         getServicePayload  ()     { return this.servicePayload; }
    public ProductInterface          getProduct        ()     { return this.product;              }
    public Error                     getError          ()     { return this.error;                }
    public String                    getPayload        ()     { return this.payload;              }
    public JSONObject         getStampParameters()     { return this.stampParameters;      }
    public String                    getEncryptedUserId()     { return this.encryptedUserId;      }

// ---------------------------------------------------------------------------------------------

    Transaction setState(State state)
    {
        this.state = state;
        // Lazy creation means the history exists from the constructor's own setState call onward.
        if(this.stateTransitions == null)
        {
            this.stateTransitions = new ArrayList<Integer>();
        }
        // Appends even if the state is unchanged, so setting Purchased twice records 20 twice.
        this.stateTransitions.add(state.getValue());

        return this;
    }

    Transaction setProductId(String productId) {
        this.productId = productId; return this;
    }

    Transaction setStampId(String stampId) {
        this.stampId = stampId; return this;
    }

    Transaction setStampToken(String stampToken) {
        this.stampToken = stampToken; return this;
    }

    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData; return this;
    }

    Transaction setProduct(ProductInterface product)
    {
        this.product = product;

        return this;
    }

    /**
     * Builds an Error from the code through Error.createError, replacing any earlier error.
     */
    Transaction setError(Constants.ErrorCode ec)
    {
        this.error = Error.createError(ec);

        return this;
    }

    Transaction setError(Error error)
    {
        this.error = error;
        return this;
    }

    Transaction setPayload(String payload)
    {
        this.payload = payload;
        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId; return this;
    }


    Transaction setMeta(JSONObject meta) {
        this.meta = meta;
        // Null is replaced so that the meta getter never returns null.
        if(this.meta == null)
        {
           this.meta = new JSONObject();
        }
        return this;
    }

    Transaction setServicePayload (JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        if(this.servicePayload == null)
        {
            this.servicePayload = new JSONObject();
        }

        return this;
    }


    Transaction setStampParameters(JSONObject stampParameters)
    {
        this.stampParameters = stampParameters;
        if(this.stampParameters == null)
        {
            this.stampParameters = new JSONObject();
        }

        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId)
    {
        this.encryptedUserId = encryptedUserId;

        return this;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public String toString()
    {
        // purchaseData, product and encryptedUserId are left out; the history prints as a list of
        // numbers such as [15, 20].
        return "{" + "state:" + this.state + ", productId:" + this.productId + ", stampId:" + this.stampId +", stampToken:" + this.stampToken + ", meta:" + meta+
              ", servicePayload:" + servicePayload+ ", userId:" + userId + ", payload:" + payload + ", stampParameters:" + stampParameters + ", error:" + error
                + ", stateTransitionInfo:" + stateTransitions + "}";
    }

}
