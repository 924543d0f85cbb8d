package kr.co.callalin.android.sns;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Supplier;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the providers' screens as a person would: the screen shown, its fields filled, its buttons clicked. */
public final class Screens {

    /**
     * Its FragmentManager holds the dialog fragments looked up by tag.
     */
    private final Activity activity;

    public Screens(Activity activity) {
        this.activity = activity;
    }

    /** The screen shown under the tag, once it is up (a server's answer may open it). */
    public Dialog shown(String tag) throws InterruptedException {
        // The fragment can exist before its dialog is made or shown. Until the dialog is showing,
        // this gives null and the poll keeps going.
        return until(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            Dialog dialog = fragment == null ? null : fragment.getDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    /**
     * Polls for up to 20 s, running the main looper between tries so work posted there gets done.
     * The 10 ms sleep lets other threads move on. It gives null on timeout rather than throwing.
     */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T found = value.get();
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            found = value.get();
        }
        return found;
    }

    /** Types into an input box (NXInputEditView or NXRightClickableEditTextView). */
    public static void type(Dialog screen, int inputId, String text) {
        View input = screen.findViewById(inputId);
        // Any other view type throws a ClassCastException.
        if (input instanceof NXInputEditView)
            ((NXInputEditView) input).editText.setText(text);
        else
            ((NXRightClickableEditTextView) input).editText.setText(text);
    }

    /** Clicks an enabled view, past the double-tap guard of the click before. */
    public static void click(Dialog screen, int id) {
        // Advances 700 ms of looper time so the guard left by an earlier click has run out; this
        // assumes the guard is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View view = screen.findViewById(id);
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // Runs whatever the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text once the screen has set it (a server's answer may set it). */
    public static String textOnceSet(Dialog screen, int id) throws InterruptedException {
        // Empty text counts as not yet set, so text that stays empty gives null after the timeout.
        return until(() -> text(screen, id).isEmpty() ? null : text(screen, id));
    }

    /** The message line of an NXInputEditView, the text of an NXRightClickableEditTextView or a TextView. */
    public static String text(Dialog screen, int id) {
        View view = screen.findViewById(id);
        if (view instanceof NXInputEditView)
            view = view.findViewById(com.callalin.npaccount.R.id.tvMessageArea);
        if (view instanceof NXRightClickableEditTextView)
            return ((NXRightClickableEditTextView) view).getText();
        return ((TextView) view).getText().toString();
    }
}
