/*
 * Answers a web page's file-input request: it secures read access to external storage, opens an
 * image picker, and hands a string back to an NXPFileChooserListener. The permission check runs
 * first, and its callback either reports null or registers a result callback with
 * NPActivityResultManager and only then starts the picker. The request code picks what comes back.
 * REQUEST_FILECHOOSER returns the picked URI string directly. REQUEST_FILECHOOSER_KITKAT runs an
 * UploadFileTask, whose worker (DefaultUploadFileWorker by default) turns the picked image into a
 * javascript: string. Most failure paths report null to the listener, but a null or finishing
 * activity before the permission check reports nothing.
 */
package kr.co.callalin.mdev.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.File;
import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import com.callalin.core.util.NXFileUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.constants.NPPermissionRequestCodes;
import kr.co.callalin.toy.listener.NPListener;

/**
 *
 * web에서 android의 INPUT_TYPE_FILE을 처리하기 위한 클래스
 *
 */
public class NXPFileChooser {

    /**
     * Request code for the plain path, whose result is the picked item's data string.
     */
    private static final int REQUEST_FILECHOOSER = 10001;
    /**
     * Request code for the upload path, whose result is produced by an UploadFileWorker on a
     * background thread.
     */
    private static final int REQUEST_FILECHOOSER_KITKAT = 10002;

    /**
     * There is no element id or worker here because the REQUEST_FILECHOOSER path never uses them.
     */
    public static void show(Activity activity, NXPFileChooserListener listener) {
        show(activity, REQUEST_FILECHOOSER, null, null, listener);
    }

    /**
     * Passes a null worker, so UploadFileTask falls back to DefaultUploadFileWorker.
     */
    public static void show(final Activity activity, final String uploadElementId, final NXPFileChooserListener listener) {
        show(activity, uploadElementId, null, listener);
    }

    public static void show(final Activity activity, final String uploadElementId, final UploadFileWorker uploadFileWorker, final NXPFileChooserListener listener) {
        show(activity, REQUEST_FILECHOOSER_KITKAT, uploadElementId, uploadFileWorker, listener);
    }

    private static void show(final Activity activity, final int requestCode, final String uploadElementId,
                             final UploadFileWorker uploadFileWorker, final NXPFileChooserListener listener) {
        // The picker is opened only from inside this callback, so it waits until the permission
        // outcome is known, which may be after user dialogs.
        requestExternalStoragePermission(activity, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int permissionInfoBitFlag, String[] permissions, int[] grantResults) {
                // The activity can finish while a permission dialog is up, so it is checked again
                // before anything is launched on it.
                if (activity == null || activity.isFinishing()) {
                    if (listener != null) {
                        listener.onReceiveResult(null);
                    }
                    return;
                }

                // Null grants come from requestExternalStoragePermission when the permission is
                // missing from the manifest or the settings alert was shown; no toast is shown in
                // that case.
                if (grantResults == null) {
                    if (listener != null) {
                        listener.onReceiveResult(null);
                    }
                    return;
                }

                // A denial from the system request ends here, with a toast and a null result.
                if (!NXRuntimePermissionManager.isGrantsAllPermission(grantResults)) {
                    showPermissionDenyMsgToast(activity);
                    if (listener != null) {
                        listener.onReceiveResult(null);
                    }
                    return;
                }

                Intent fileChooserIntent = new Intent();
                fileChooserIntent.setAction(Intent.ACTION_PICK);
                fileChooserIntent.setType("image/*");

                // Registration must come before startActivityForResult so the callback is in place
                // when the picker returns under this request code.
                registerActivityResultCallback(activity, requestCode, uploadElementId, uploadFileWorker, listener);
                activity.startActivityForResult(Intent.createChooser(fileChooserIntent, "Select Image"), requestCode);
            }
        });
    }

    /**
     * The listener is called with null grants when the permission is undeclared or the settings
     * alert is shown. It gets a one-element granted array when access is already held. Otherwise
     * the permission manager calls it after the confirm dialog. A null or finishing activity
     * returns without calling the listener.
     */
    private static void requestExternalStoragePermission(final Activity activity, final NXRuntimePermissionListener permissionListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        final String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE };

        // If the manifest does not declare the permission it cannot be requested at runtime, so
        // the flow reports null grants instead.
        if (!permissionManager.isPermissionFromManifest(activity, permissions[0])) {
            ToyLog.d("Permission is not defined in manifest : " + permissions[0]);
            permissionListener.onResult(NPPermissionRequestCodes.REQUEST_READ_EXTERNAL_STORAGE, permissions, null);
            return;
        }

        if (permissionManager.checkGrantedPermission(activity, permissions[0])) {
            // The synthetic array matches permissions in length, so isGrantsAllPermission in the
            // caller passes as for a real grant.
            permissionListener.onResult(NPPermissionRequestCodes.REQUEST_READ_EXTERNAL_STORAGE, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
            return;
        }

        // If user deny permission request and don't show this dialog again, show permission setting alert.
        if (!permissionManager.shouldShowRequestPermissionRationale(activity, permissions)) {
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            permissionManager.showPermissionAlert(activity,
                    String.format("[%s] %s",
                            localeManager.getString(R.string.npres_runtime_permission_group_storage),
                            localeManager.getString(R.string.npres_runtime_permission_message_after_for_cs)),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    });
            // The result is reported at once, while the alert may still be open, so the picker
            // does not open even if the user grants access in settings; a later show call checks
            // again.
            permissionListener.onResult(NPPermissionRequestCodes.REQUEST_READ_EXTERNAL_STORAGE, permissions, null);
            return;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        String permissionDialogTitle = localeManager.getString(R.string.npres_runtime_permission_title);
        String permissionDialogMsg = localeManager.getString(R.string.npres_storage_permission_alert_message_for_cs);
        String permissionDialogFooterMsg = localeManager.getString(R.string.npres_permission_confirm_optional_permission_footer);

        // The NXToyResult of the confirm dialog is not inspected, so the system request follows
        // however the dialog closes.
        NXPPolicyManager.getInstance().showPermissionConfirmDialog(activity, permissionDialogTitle, permissionDialogMsg, permissionDialogFooterMsg, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                permissionManager.requestPermissionsWithoutExplanation(
                        activity, permissions, NPPermissionRequestCodes.REQUEST_READ_EXTERNAL_STORAGE, permissionListener);
            }
        });
    }

    /**
     * Uses the same two localized strings as the settings alert, joined as "[group] message".
     */
    private static void showPermissionDenyMsgToast(Context context) {
        if (context == null) {
            return;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());
        Toast.makeText(
                context,
                String.format("[%s] %s",
                        localeManager.getString(R.string.npres_runtime_permission_group_storage),
                        localeManager.getString(R.string.npres_runtime_permission_message_after_for_cs)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The callback is keyed by requestCode, and resultRequestCode is compared with the two
     * constants to choose how the returned intent is turned into a string.
     */
    private static void registerActivityResultCallback(final Context context, final int requestCode,
                                                       final String uploadElementId, final UploadFileWorker uploadFileWorker,
                                                       final NXPFileChooserListener fileChooserListener) {
        NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
        activityResultManager.registerActivityResultCallback(requestCode, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultRequestCode, int resultCode, Intent intent) {
                // Without a listener nothing is reported and no UploadFileTask is started.
                if (fileChooserListener == null) {
                    return;
                }

                // Cancelling the picker, or any other non-OK code, gives the listener null.
                if (resultCode != Activity.RESULT_OK) {
                    fileChooserListener.onReceiveResult(null);
                    return;
                }

                // The plain path returns the URI string at once. The KITKAT path passes
                // intent.getData() to UploadFileTask, which reports to the listener later on the
                // main thread.
                if (resultRequestCode == REQUEST_FILECHOOSER) {
                    String fileUrl = intent.getDataString();
                    fileChooserListener.onReceiveResult(fileUrl);
                } else if (resultRequestCode == REQUEST_FILECHOOSER_KITKAT) {
                    (new UploadFileTask(context, intent.getData(), uploadElementId, uploadFileWorker, fileChooserListener)).execute();
                } else {
                    // Any request code other than the two constants gives null.
                    fileChooserListener.onReceiveResult(null);
                }
            }
        });
    }

    /**
     * Runs the worker on an AsyncTask background thread and delivers its string in onPostExecute.
     * The context is held weakly so a pending task does not keep it alive.
     */
    private static class UploadFileTask extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> weakContext;
        private Uri uri;
        private String uploadElementId;
        private NXPFileChooserListener fileChooserListener;
        private UploadFileWorker uploadFileWorker;

        UploadFileTask(Context context, Uri uri, String uploadElementId, UploadFileWorker uploadFileWorker, NXPFileChooserListener fileChooserListener) {
            this.weakContext = new WeakReference<>(context);
            this.uri = uri;
            this.uploadElementId = uploadElementId;
            this.fileChooserListener = fileChooserListener;
            this.uploadFileWorker = uploadFileWorker;

            // A null worker is replaced here, so doInBackground never needs a null check.
            if (this.uploadFileWorker == null) {
                this.uploadFileWorker = new DefaultUploadFileWorker();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Context context = weakContext.get();
            // If the context has been collected the listener still receives null through
            // onPostExecute.
            if (context == null) {
                return null;
            }

            return this.uploadFileWorker.doWork(context, uri, uploadElementId);
        }

        @Override
        protected void onPostExecute(String fileEncodeString) {
            if (fileChooserListener != null) {
                fileChooserListener.onReceiveResult(fileEncodeString);
            }
        }
    }

    /**
     * Builds a javascript: URL string that fills the element with id uploadElementId with two
     * hidden inputs, one holding the NXFileUtil.fileToString content and one the file name, then
     * calls addImage on the name input.
     */
    private static class DefaultUploadFileWorker implements UploadFileWorker {
        @Override
        public String doWork(Context context, Uri uri, String uploadElementId) {
            // With no picked URI, or an id that NXStringUtil.isNull rejects, the listener gets
            // null.
            if (uri == null || NXStringUtil.isNull(uploadElementId)) {
                return null;
            }

            String fileEncodeString = null;

            // Any exception, whether resolving the URI to a file or reading it, is logged and
            // leaves the result null.
            try {
                File file = NXFileUtil.uriToFile(context, uri);

                fileEncodeString = new StringBuilder()
                        .append("javascript:$(\"#").append(escapeJavaScript(uploadElementId)).append("\").html(\"")
                        .append("<input id='image' name='image_base64' type='text' style='display:none !important;' value='").append(NXFileUtil.fileToString(file)).append("' /> ")
                        .append("<input id='image-name' name='image_name' type='text' style='display:none !important;' value='").append(escapeJavaScript(TextUtils.htmlEncode(file.getName()))).append("' />\");")
                        .append("addImage($('#image-name'));")
                        .toString();
            } catch (Exception e) {
                // Logged at debug level only; the caller just sees a null result.
                ToyLog.d("failed to build javascript for image upload : " + e.getMessage());
                e.printStackTrace();
            }

            return fileEncodeString;
        }

        private static String escapeJavaScript(String value) {
            // The capacity is only a starting size; each escaped char adds six chars, so the
            // builder may grow.
            StringBuilder builder = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == '_' || c == '-' || c == '.' || c == ' ') {
                    builder.append(c);
                } else {
                    // A Java char is one UTF-16 unit, at most 0xffff, so %04x always gives exactly
                    // four digits; a character outside the BMP becomes two escapes.
                    builder.append(String.format("\\u%04x", (int) c));
                }
            }
            return builder.toString();
        }
    }

    /**
     * Callers supply this to change how a picked image becomes the listener's string; returning
     * null reports that no file was produced.
     */
    public interface UploadFileWorker {
        String doWork(Context context, Uri uri, String uploadElementId);
    }
}
