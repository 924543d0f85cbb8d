/*
 * Lays one custom web view over an activity's window with margins the caller gives, loads URLs
 * into it, steps back through its history and removes it, and reports each outcome to an optional
 * listener. One shared instance holds the only view reference. isShowing counts the view as shown
 * only while it has a parent, and every action checks that first. All view work runs on the main
 * thread. show must come first: before it, goUrl and goBack only report a result, and after close
 * the next show builds a fresh view.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomWebViewManager {

    /**
     * Set by show and cleared to null by close; if it is null or has no parent, the view counts as
     * not shown.
     */
    private NXPCustomWebView customWebView;

    private NXPCustomWebViewManager() {

    }

    /**
     * The instance is created the first time getInstance touches this holder class, and class
     * initialization runs only once.
     */
    private static class Singleton {
        private final static NXPCustomWebViewManager instance = new NXPCustomWebViewManager();
    }

    public static NXPCustomWebViewManager getInstance() {
        return Singleton.instance;
    }

    public void show(@NonNull final Activity activity, @NonNull final Rect margin, @Nullable final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If the view is already shown, only its margins change, so repeated show calls
                // never stack a second view.
                if (NXPCustomWebViewManager.this.isShowing()) {

                    // The cast relies on the view holding FrameLayout parameters, which the
                    // creating branch below sets.
                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) customWebView.getLayoutParams();
                    ToyLog.dd("layoutParam :" + layoutParam);
                    if (null != layoutParam) {
                        ToyLog.dd("layoutParam class name:" + layoutParam.getClass().getName());
                        setMargin(layoutParam, margin);
                        customWebView.invalidate();
                        // requestLayout makes the changed margins take effect, because setting the
                        // fields alone does not re-measure the view.
                        customWebView.requestLayout();
                    }
                    dispatchResult(listener, new NXShowCustomWebResult());
                    return;
                }

                customWebView = new NXPCustomWebView(activity);
                // The view fills its parent and the margins inset it: in a window 1080 wide with
                // left and right margins of 40, the view is 1000 wide.
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                setMargin(layoutParam, margin);
                customWebView.setLayoutParams(layoutParam);
                // Adding the view to the decor view makes it cover the activity's whole content.
                getDecorView(activity).addView(customWebView);
                dispatchResult(listener, new NXShowCustomWebResult());
            }
        });
    }

    public boolean isShowing() {
        if (null == customWebView) {
            return false;
        }
        if (null != customWebView.getParent()) {
            return true;
        }

        return false;
    }

    public void goUrl(@NonNull final String url, @Nullable final String postData, @Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is shown the listener is still called, so the caller's callback
                // always fires.
                if (!isShowing()) {
                    // The same result type is sent for not showing, load done and load error, so
                    // the listener cannot tell these cases apart by type.
                    dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    return;
                }
                customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {

                    @Override
                    public void onLoadCompleted(String url) {
                        dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    }

                    @Override
                    public void onError(int errorCode, String description, String failUrl) {
                        ToyLog.dd("onError, code:" + errorCode + ", description:" + description + ", failUrl:" + failUrl);
                        dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    }
                });
            }
        });
    }

    /**
     * This runs on the calling thread and is not posted to the main thread.
     */
    public boolean canGoBack() {
        if (isShowing())
            return customWebView.canGoBack();
        return false;
    }

    public void goBack(@Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing())
                    customWebView.goBack(null);
                // The result is sent whether or not a view was shown, right after the back step
                // starts and not when its page has loaded.
                dispatchResult(listener, new NXPGoUrlCustomWebResult());
            }
        });
    }

    public void close(@Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCustomViewFromParent();
                dispatchResult(listener, new NXCloseCustomWebResult());
            }
        });
    }

    /**
     * On the main thread the task runs at once, so the listener may be called before the public
     * method returns. On other threads it is posted and runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The view is detached before clear is called. Once the field is null, isShowing returns
     * false, and a later show builds a new view.
     */
    private boolean removeCustomViewFromParent() {
        if (null == customWebView) {
            return false;
        }

        ViewGroup parentViewGroup = getParentViewGroup(customWebView);
        if (null != parentViewGroup) {
            parentViewGroup.removeView(customWebView);
        }

        customWebView.clear();
        customWebView = null;

        return true;
    }

    private void setMargin(FrameLayout.LayoutParams layoutParam, Rect margin) {
        layoutParam.topMargin = margin.top;
        layoutParam.bottomMargin = margin.bottom;
        layoutParam.leftMargin = margin.left;
        layoutParam.rightMargin = margin.right;
    }

    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Nullable
    private ViewGroup getParentViewGroup(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }
        return null;
    }

    /**
     * With a null listener the result is dropped.
     */
    private void dispatchResult(@Nullable NPListener listener, NXToyResult result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }
}
