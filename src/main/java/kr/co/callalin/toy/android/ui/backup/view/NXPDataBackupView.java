/*
 * Shows a panel with a title, a description code and an mgToken text, hides the back button, and
 * passes close-button clicks on to a listener the caller supplies. initView looks up the child
 * views and keeps them in fields. Every setter and the getter check those fields for null, so
 * calls made before initView, or against a layout that lacks a view, change nothing.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPDataBackupView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionCodeTextView;
    private TextView mgTokenTextView;

    private View.OnClickListener closeButtonClickListener;

    public NXPDataBackupView(Context context) {
        super(context);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionCodeTextView = (TextView) findViewById(R.id.descCode);
        mgTokenTextView = (TextView) findViewById(R.id.mgToken);

        // The back button is made INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        View backButton = findViewById(R.id.backBtn);
        if(backButton != null){
            backButton.setVisibility(View.INVISIBLE);
        }

        View closeButton = findViewById(R.id.closeBtn);
        if(closeButton != null){
            // The listener field is read when the click happens, so a listener set after initView
            // still takes effect. With none set, the click does nothing.
            closeButton.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {

                    if(closeButtonClickListener != null){
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Passing null removes the callback, and later close clicks are then ignored.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener){
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setTitleTextView(CharSequence text){
        if(titleTextView != null){
            titleTextView.setText(text);
        }
    }

    public void setDescriptionCodeText(CharSequence text){
        if(descriptionCodeTextView != null){
            descriptionCodeTextView.setText(text);
        }
    }

    public void setMgTokenText(CharSequence text){
        if(mgTokenTextView != null){
            mgTokenTextView.setText(text);
        }
    }

    /**
     * Takes one of the View visibility constants (VISIBLE, INVISIBLE or GONE) and applies it only
     * to the mgToken text.
     */
    public void setMgTokenTextVisibility(int visibility){
        if(mgTokenTextView != null){
            mgTokenTextView.setVisibility(visibility);
        }
    }

    /**
     * Returns the empty string rather than null when the mgToken view was not found, so callers
     * can use the result directly.
     */
    public CharSequence getMgTokenText(){
        if(mgTokenTextView == null){
            return "";
        }else{
            return mgTokenTextView.getText();
        }
    }

}
