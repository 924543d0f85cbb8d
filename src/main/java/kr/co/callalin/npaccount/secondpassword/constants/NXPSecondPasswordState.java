package kr.co.callalin.npaccount.secondpassword.constants;

/**
 * 2차 비밀번호의 상태를 나타내는 enum
 */
public enum NXPSecondPasswordState {

    /** 등록되지 않음 */
    Unregistered(0, "Unregistered"),					                // 등록 안함
    /** 초기화 되었음. */
    Reset(1, "Reset"),								                // 초기화
    Processing(2, "Processing"),							            // 진행중
    /** 등록됨 */
    Registered(3, "Registered"),					                    // 등록됨
    /** 사용금지된 상태 */
    Locked(4, "Locked");						                    // 락 걸림

    private int state;
    private String stateDescription;

    NXPSecondPasswordState(int stateCode, String stateDescription) {
        this.state = stateCode;
        this.stateDescription = stateDescription;
    }

    /**
     * state 정수를 얻음
     * @return
     */
    public int getValue() {
        return state;
    }

    /**
     * state 문자열을 얻음
     * @return
     */
    public String getStateDescription() { return stateDescription; }

    public static NXPSecondPasswordState getStateByCode(int stateCode){
        switch (stateCode){
            case 0 : return Unregistered;
            case 1 : return Reset;
            case 2 : return Processing;
            case 3 : return Registered;
            case 4 : return Locked;
            default: return Unregistered;
        }
    }
}
