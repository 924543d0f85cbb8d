/*
 * Shows a themed dialog fragment whose style travels in its arguments and whose back key calls an
 * overridable onBackPressed. newInstance stores the style, onCreate hands it to the base class,
 * and onCreateDialog builds the Dialog with getTheme(). Showing and dismissing both tolerate an
 * already saved instance state.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.log.ToyLog;

public class NXPDialogFragment extends DialogFragment {

    public static final String KEY_THEME = "android:theme";

    public static NXPDialogFragment newInstance(int style) {

        NXPDialogFragment fragment = new NXPDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, style);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The style from the arguments overwrites any saved value under the same key before the
        // base class's onCreate receives the bundle, so the theme is kept when the fragment is
        // re-created. Arguments must be set, as newInstance does, and a missing style falls back
        // to 0.
        Bundle bundle = savedInstanceState == null ? new Bundle() : savedInstanceState;
        //현재 Theme값을 저장해주도록 처리함
        bundle.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final NXPDialogFragment fragment = this;

        return new Dialog(getActivity(), getTheme()) {

            // Back presses skip the Dialog's default handling and go to the fragment's
            // onBackPressed, which subclasses can override.
            @Override
            public void onBackPressed() {
                fragment.onBackPressed();
            }
        };
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(NXPDialogFragment.this, tag);
            // Committing with state loss lets the dialog be added after onSaveInstanceState
            // instead of throwing. Any IllegalStateException that still occurs is only printed.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showDialog(Activity activity, String TAG) {

        if (activity.isFinishing() == false) {
            show(activity.getFragmentManager(), TAG);
        }
    }

    public void onBackPressed() {
        ToyLog.d(getClass().getSimpleName() + " is dismiss");
        /**
         * dialog.dismiss after onSaveInstanceState exception catch
         */
        dismissAllowingStateLoss();
    }

    public boolean isLandscape() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected final View findViewById(int id) {
        return getDialog().findViewById(id);
    }
}
