package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.util.NXByteUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;

public class NXRightClickableEditTextView extends NXPRelativeLayout {

	public EditText editText;
	protected Button rightButton;
	private RelativeLayout editTextContainer;
	private LinearLayout editTextContent;
	private TextView messageAreaTextView;
	
	NPTextChangedListener mListener = null;
	
	public interface NPTextChangedListener {

		public abstract void onTextChanged(CharSequence s, int start,
				int before, int count);

	}
	
	TextWatcher textWatcherInput = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(mListener != null){
				mListener.onTextChanged(s, start, before, count);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	Context mContext;

	public NXRightClickableEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	@Override
	protected void initView() {
		editTextContainer = (RelativeLayout) findViewById(R.id.nxp_common_edit_text_container);
		editTextContent = (LinearLayout) findViewById(R.id.nxp_common_edit_text_layout);
		editText = (EditText) findViewById(R.id.nxp_common_edit_text);
		rightButton = (Button) findViewById(R.id.nxp_common_edit_text_right_btn);
		messageAreaTextView = (TextView)findViewById(R.id.nxp_common_edit_text_tvMessageArea);
		
		editText.addTextChangedListener(textWatcherInput);
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if (hasFocus) {
	            	 NXRightClickableEditTextView.this.editTextContent.setBackground(NXResourcesUtil.getDrawableByResId(NXRightClickableEditTextView.this.getContext(), R.drawable.common_edittext_focused));
	             } else {
	            	 NXRightClickableEditTextView.this.editTextContent.setBackground(NXResourcesUtil.getDrawableByResId(NXRightClickableEditTextView.this.getContext(), R.drawable.common_edittext_not_focused));
	             }
	        }
		});
	}
	
	public void setListener(NPTextChangedListener listener){
		mListener = listener;
	}
	
	public void setKeyListener(OnKeyListener l){
		editText.setOnKeyListener(l);
	}
	
	public void setEditorActionListener(TextView.OnEditorActionListener l){
		editText.setOnEditorActionListener(l);
	}
	
	public void setRightButtonListener(View.OnClickListener l){
		rightButton.setOnClickListener(l);
	}
	
	public String getText(){
		return editText.getText().toString();	
	}
	
	public byte[] getTextToBytes(){
		
		Editable editable = editText.getText();
    	char[] temp = new char[editable.length()];
        editable.getChars(0, editable.length(), temp, 0);
        editable.clear();
        
        byte[] bytePasswd = NXByteUtil.charArrayToBytes(temp);
        Arrays.fill(temp,'\u0000');
        return bytePasswd;
	}
	
	public void setText(CharSequence text){
		editText.setText(text);
	}
	
	public void clearText(){
		editText.getText().clear();
	}
	
	public void setRightButtonText(CharSequence text){
		rightButton.setText(text);
	}
	
	public void setFocus(){
		editText.requestFocus();
	}
	
	public void setInputType(int type){
		editText.setInputType(type);
	}
	
	public void setFilters(InputFilter[] filters){
		editText.setFilters(filters);
	}
	
	public void setHint(String text){
		editText.setHint(text);
	}
	
	public void setTransformationMethod(){
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	public void setImeOption(int option){
		editText.setImeOptions(option);
	}
	
	public void setPrivateImeOptions(String options){
		editText.setPrivateImeOptions(options);
	}
	
	public void setFilter(InputFilter[] filters){
		editText.setFilters(filters);  
	}
	
	public void setSelection(int idx){
		editText.setSelection(idx);
	}
	
	public void setTextColorHint(int textColor){
		editText.setHintTextColor(textColor);
	}
	
	public void setBackgroundResource(int background) {
		
		int bottom = editTextContainer.getPaddingBottom();
		int top = editTextContainer.getPaddingTop();
		int right = editTextContainer.getPaddingRight();
		int left = editTextContainer.getPaddingLeft();
		
		editTextContainer.setBackgroundResource(background);
		editTextContainer.setPadding(left, top, right, bottom);
	}
	
	public void setErrorMessage(String message){
		messageAreaTextView.setText(message);
	}
	
	public int getPaddingLeft(){
		return editText.getPaddingLeft();
	}
	
	public int getPaddingRight(){
		return editText.getPaddingRight();
	}
	
	public int getPaddingTop(){
		return editText.getPaddingTop();
	}
	
	public int getPaddingBottom(){
		return editText.getPaddingBottom();
	}
	
	public void showSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
	}
	
	public void hideSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		editText.addTextChangedListener(watcher);
	}
	
	public void setMessageAreaTextViewVisibility(int visibility){
		messageAreaTextView.setVisibility(visibility);
	}
	
	public void setEditable(boolean isEditable) {
		editText.setFocusable(isEditable);
		editText.setFocusableInTouchMode(isEditable);
		editText.setClickable(isEditable);
	}
	
	public int getTextLength(){
		return editText.getText().length();
	}
}
