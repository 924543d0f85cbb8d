/*
 * Shows a closing banner made of a clickable background image and three buttons: exit, custom and
 * close. One shared click listener routes each tap by view id to the listener set for that
 * control. The image comes either from setDefaultClosingBannerImage or from an image load that
 * reports back through the ImageLoadingListener callbacks, which write the bitmap into the
 * background view.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPClosingBannerView extends NXPRelativeLayout implements ImageLoadingListener {
	
	private View.OnClickListener exitButtonClickListener;
	private View.OnClickListener customButtonClickListener;
	private View.OnClickListener closeButtonClickListener;
	private View.OnClickListener closingBannerClickListener;
	
	private ImageView backgroundImageView;
	
	private Button exitButton;
	private Button customButton;
	private Button closeButton;
	
	/**
	 * An id matching none of the four branches is ignored, and a control with no listener set does
	 * nothing when tapped.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {
		
		@Override
		protected void onSwallowClick(View v) {
			
			int id = v.getId();
			if( id == R.id.closingBannerExitButton ){
				if(exitButtonClickListener != null){
					exitButtonClickListener.onClick(v);
				}
				
			} else if( id == R.id.closingBannerCustomButton ){
				if(customButtonClickListener != null){
					customButtonClickListener.onClick(v);
				}
				
			} else if( id == R.id.closingBannerImageView ){
				if(closingBannerClickListener != null){
					closingBannerClickListener.onClick(v);
				}
				
			} else if( id == R.id.closeBtn ){
				if(closeButtonClickListener != null){
					closeButtonClickListener.onClick(v);
				}
			}
		}
	};
	
	public NXPClosingBannerView(Context context) {
		super(context);
	}
	
	public NXPClosingBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPClosingBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		// Each view may be missing from the inflated layout, so it is wired up only when found,
		// and later setters check the same fields for null.
		backgroundImageView = (ImageView) findViewById(R.id.closingBannerImageView);
		
		if( backgroundImageView != null ){
			backgroundImageView.setOnClickListener(onSwallowClickListener);
		}
		
		exitButton = (Button) findViewById(R.id.closingBannerExitButton);
		if( exitButton != null ){
			exitButton.setOnClickListener(onSwallowClickListener);
		}
		
		customButton = (Button) findViewById(R.id.closingBannerCustomButton);
		if( customButton != null ){
			customButton.setOnClickListener(onSwallowClickListener);
		}
		
		closeButton = (Button) findViewById(R.id.closeBtn);
		if( closeButton != null ){
			closeButton.setOnClickListener(onSwallowClickListener);
		}
	}
	
	/**
	 * The listener is stored only when the exit button exists, so on a layout without it the
	 * listener is dropped as well.
	 */
	public void setExitButton(String buttonText, View.OnClickListener onClickListner){
		
		if(exitButton != null){
			exitButton.setText(buttonText);
			
			exitButtonClickListener = onClickListner;
		}
	}
	
	/**
	 * Makes the custom button visible as well as setting its text; the listener is kept only if
	 * the button exists.
	 */
	public void setCustomButton(String buttonText, View.OnClickListener onClickListener){
		
		if( customButton != null ){
			customButton.setVisibility(View.VISIBLE);
			customButton.setText(buttonText);
			
			customButtonClickListener = onClickListener;
		}
	}
	
	public void setOnCloseButtonClickListener(View.OnClickListener listener){
		closeButtonClickListener = listener;
	}
	
	public void setOnClosingBannerClickListener(View.OnClickListener listener){
		closingBannerClickListener = listener;
	}
	
	/**
	 * Uses CENTER scaling for the built-in drawable; a bitmap later set by onLoadingComplete keeps
	 * whatever scale type is then in place.
	 */
	public void setDefaultClosingBannerImage(){
		
		if( backgroundImageView != null ){
			backgroundImageView.setImageResource(R.drawable.nexon_logo);
			backgroundImageView.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ToyLog.d("closingBanner image load failed. imageUri:" + imageUri + " , failReason:" + failReason);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if( backgroundImageView != null ){
			backgroundImageView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
