/*
 * Shows a closing-banner dialog built from banner JSON passed in the fragment arguments.
 * newInstance stores the theme and the JSON. createView parses the JSON into endingBanner, then
 * sets up the image, an optional custom button, the exit button and the close button. Each user
 * action goes through handleClosingBannerEvent, which passes a click-target code, the banner and
 * this dialog to the banner manager. Close and back both report the dismiss code before the base
 * class handles back.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase {
    /**
     * The landType value for which the custom button stays hidden, even when button text is
     * present.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    public static final String TAG = NXPClosingBannerDialog.class.getSimpleName();
    public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";

    /**
     * Never null once setEnddingBannerData has run, because createView reads its fields directly.
     */
    private NXToyBanner endingBanner;

    /**
     * Written by the image loader's completion callback when the banner image finishes loading.
     */
    private android.graphics.Bitmap closingBannerBitmap;

    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerData) {
        NXPClosingBannerDialog dialog = new NXPClosingBannerDialog();

        Bundle args = new Bundle();
        args.putInt( "android:theme", getToyDefaultTheme(activity) );
        args.putString(KEY_ENDING_BANNER_DATA, endingBannerData);
        dialog.setArguments( args );

        return dialog;
    }

    @Override
    public View createView() {
        NXPClosingBannerView view = (NXPClosingBannerView) View.inflate(applicationContext, R.layout.nxp_closing_banner_view, null);
        String bannerData = getArguments().getString(KEY_ENDING_BANNER_DATA);
        // Must run before the field reads below, because it guarantees endingBanner is non-null.
        setEnddingBannerData(bannerData);

        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Close reuses the back handling, so it also reports the dismiss event before
                // closing.
                onBackPressed();
            }
        });

        if (NXStringUtil.isNotNull(endingBanner.imgURL)) {
            // The inflated view is passed as the image listener; the bridge stores the bitmap and
            // then forwards each result to it.
            SimpleImageLoadingListener listener = createImageLoaderBridge(view);
            loadImage(endingBanner.imgURL, listener);

            // Image clicks are wired only when there is an image URL, so the default image gets no
            // click handler.
            view.setOnClosingBannerClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    handleClosingBannerEvent(NXBannerManager.REQ_ENDINGBANNER_CLICK_IMG);
                }
            });
        } else {
            view.setDefaultClosingBannerImage();
        }

        // Example: buttonText "Go" with landType 1 shows the button, while the same text with
        // landType 2, or empty text, leaves it out.
        if (NXStringUtil.isNotNull(endingBanner.buttonText) && endingBanner.landType != WORK_ON_BTN_TYPE_NONE) {
            view.setCustomButton(endingBanner.buttonText, new NXClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    handleClosingBannerEvent(NXBannerManager.REQ_ENDINGBANNER_CLICK_BTN);
                }
            });
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        // The exit label comes from the locale manager rather than from the context's resources.
        String quitGame = localeManager.getString(R.string.quit_game);

        view.setExitButton(quitGame, new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                handleClosingBannerEvent(NXBannerManager.REQ_ENDINGBANNER_CLICK_END);
            }
        });

        return view;
    }

    private void loadImage(@NonNull String imgUrl, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so destroying and re-initialising it replaces
        // any configuration set elsewhere with one that caches to disc.
        if(imageLoader.isInited()){
            imageLoader.destroy();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(options).build());
        ImageLoader.getInstance().loadImage(imgUrl,options,listener);
    }

    private void handleClosingBannerEvent(int clickTarget) {
        Activity activity = getActivity();
        // A click that arrives after the dialog has been detached from its activity is dropped
        // without reporting.
        if(activity == null){
            return;
        }

        NXBannerManager.getInstance(activity)
                .clickClosingBanner(activity, this, endingBanner, clickTarget);
    }

    private SimpleImageLoadingListener createImageLoaderBridge(ImageLoadingListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The bitmap is stored before the forwarded listener is notified.
                closingBannerBitmap = loadedImage;

                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                if (listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }
            }
        };

    }

    @Override
    public void onBackPressed() {
        // Reports the dismissal first, while the activity is still attached, then lets the base
        // class handle back.
        handleClosingBannerEvent(NXBannerManager.REQ_ENDINGBANNER_DISMISS);
        super.onBackPressed();
    }

    private void setEnddingBannerData(String endingBannerJson) {
        ToyLog.d("endingBannerJson:" + endingBannerJson);
        // With no JSON, endingBanner keeps any earlier value; otherwise Gson builds a new banner
        // from it.
        if(NXStringUtil.isNotNull(endingBannerJson)){
            endingBanner = new Gson().fromJson(endingBannerJson, NXToyBanner.class);
        }

        // Gson returns null for JSON such as "null", so an empty banner is used to keep the field
        // reads in createView from failing.
        if(endingBanner == null){
            endingBanner = new NXToyBanner();
        }
    }


}
