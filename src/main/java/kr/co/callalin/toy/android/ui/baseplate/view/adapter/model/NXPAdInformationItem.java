/*
 * Row model for one advertising-information setting. Its view order and title are fixed at
 * construction, while the checked and enabled flags can change.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter.model;

/**
 * 광고성 정보 수신 설정의 한 줄 (viewOrder 1 광고 푸시, 2 야간 푸시, 3 전화번호 수집, 4 이메일)
 */
public class NXPAdInformationItem {
    private int adInformationViewOrder;
    private String title;
    private boolean checked;
    /**
     * Rows start enabled; only setEnabled changes this flag, which is kept separate from checked.
     */
    private boolean enabled = true;

    public NXPAdInformationItem(int adInformationViewOrder, String title, boolean checked) {
        this.adInformationViewOrder = adInformationViewOrder;
        this.title = title;
        this.checked = checked;
    }

    public int getAdInformationViewOrder() {
        return adInformationViewOrder;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
