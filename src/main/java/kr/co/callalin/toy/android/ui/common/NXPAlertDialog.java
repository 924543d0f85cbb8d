/*
 * Two-button alert: Builder collects title, message, button texts, click listeners and a cancel
 * listener, and create passes them with a theme to the constructor, which inflates
 * nxp_alert_dialog and fills it. Every text left null hides its view, and each button runs its
 * listener, if any, then dismisses the dialog. show on the builder is create followed by show.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

/**
 * 제목/메세지와 두 버튼의 알림창. 버튼을 누르면 리스너(null 가능)를 부르고 닫힌다.
 */
public class NXPAlertDialog extends Dialog {

    /**
     * The theme is a parameter so NXPFullAlertDialog can reuse this construction with a
     * full-screen theme.
     */
    protected NXPAlertDialog(Builder builder, int theme) {
        super(builder.context, theme);

        View view = View.inflate(builder.context, R.layout.nxp_alert_dialog, null);
        setText(view, R.id.nxp_alert_title, builder.title);
        setText(view, R.id.nxp_alert_message, builder.message);
        setButton(view, R.id.nxp_alert_positive_button, builder.positiveText, builder.positiveListener);
        setButton(view, R.id.nxp_alert_negative_button, builder.negativeText, builder.negativeListener);
        setOnCancelListener(builder.onCancelListener);
        setContentView(view);
    }

    private static TextView setText(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
        // A null text hides the view with GONE, so a builder with no title shows only the message
        // and buttons; any other text is shown.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return textView;
    }

    private void setButton(View view, int id, String text, final View.OnClickListener listener) {
        setText(view, id, text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener, as NXPTermsDialog passes for its cancel button, just closes the
                // dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss comes after the listener, so the listener still runs while the dialog is
                // showing.
                dismiss();
            }
        });
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public NXPAlertDialog create() {
            // The plain builder uses the light device-default dialog theme without an action bar.
            return new NXPAlertDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        }

        public NXPAlertDialog show() {
            NXPAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
