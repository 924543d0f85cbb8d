/*
 * Displays a menu dialog built from a plate description and runs the action tied to each tapped
 * entry. newInstance stores the plate JSON and a request-parameter JSON in the arguments;
 * createView parses them with Gson, fills the view and registers this dialog as the item click
 * listener. onItemClick dispatches on the item's code to NPAccount screens, web views, an external
 * browser intent or push settings. The optional NPPlateListener is told about action results and
 * about the plate closing, and several actions dismiss the dialog only after their callback has
 * delivered a result.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPBaseplateView;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPBasePlateDialog extends NPDialogBase implements NXPBaseplateView.BaseplateItemClickListener {
    private static final String KEY_PLATE_INFO = "plateInfo";
    private static final String KEY_PARAM_DATA = "params";

    public static final String TAG = "NXPBasePlateDialog";

    /**
     * Parsed from the arguments in createView and parsed again whenever the view is rebuilt;
     * onItemClick reads its group for the today entry.
     */
    private NXToyBasePlate plateInfo;
    /**
     * Request parameters parsed as a generic Map, which handleURL serializes back to JSON and the
     * cc entry passes straight to showHelpCenter; null when no params string was supplied, since
     * Gson returns null for null input.
     */
    private Map<String, Object> params;
    private NPAccount account;
    /**
     * Optional receiver of results; every use checks it for null, so the dialog works without one.
     */
    private NPPlateListener plateListener;

    /**
     * Both strings are kept as raw JSON and parsed only when the view is created.
     */
    public static NXPBasePlateDialog newInstance(Activity activity, String plateInfo, String data) {
        NXPBasePlateDialog dialog = new NXPBasePlateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_PLATE_INFO, plateInfo);
        bundle.putString(KEY_PARAM_DATA, data);
        dialog.setArguments(bundle);
        return dialog;
    }

    public NXPBasePlateDialog() {
        super();
    }

    @Override
    public View createView() {
        NXPBaseplateView view = (NXPBaseplateView) View.inflate(applicationContext, R.layout.nxp_baseplate_view, null);
        account = NPAccount.getInstance(getActivity());
        String basePlateJsonString = getArguments().getString(KEY_PLATE_INFO);
        plateInfo = new Gson().fromJson(basePlateJsonString, NXToyBasePlate.class);
        String requestParamsJsonString = getArguments().getString(KEY_PARAM_DATA);
        // With Map.class Gson builds a map of generic JSON values, so numbers inside params come
        // back as Double.
        params = new Gson().fromJson(requestParamsJsonString, Map.class);

        if (plateInfo != null) {
            view.setTitle(plateInfo.title);
            view.setBaseplateInfo(plateInfo);

            int scrollableCount = getResources().getInteger(R.integer.baseplate_view_scroll_enable_count);
            ToyLog.d("Baseplateview scrollableCount:" + scrollableCount);

            // Scrolling is switched off when the item list is missing or shorter than the resource
            // count; with a count of 6, a 4-item plate is not scrollable, while 6 or more items
            // leave the view's setting unchanged.
            if (plateInfo.items == null || plateInfo.items.size() < scrollableCount) {
                view.setScrollEnabled(false);
            }
        }

        view.setItemClickListener(this);

        // The close button goes through onBackPressed rather than dismiss, so the PlateClosed
        // result is reported on this exit path too.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NXPBasePlateDialog.this.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the whole content view so layout resources for the new configuration apply;
        // createView re-reads and re-parses the arguments and fetches the account again each time.
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setContentView(createView());
        }
    }

    @Override
    public void onItemClick(NXToyPlateInfo info) {
        // Codes are matched case-insensitively; a code matching none of the branches is ignored
        // and the dialog stays open.
        String code = info.code;
        Activity activity = getActivity();

        if (code.equalsIgnoreCase("notice")) {
            account.showNotice(activity);

        } else if (code.equalsIgnoreCase("faq")) {
            account.showFAQ(activity);

        } else if (code.equalsIgnoreCase("terms")) {
            account.showTermsList(activity, info.title);

        } else if (code.equalsIgnoreCase("account")) {
            account.showMyAccount(activity, info.title);

        } else if (code.equalsIgnoreCase("gameinfo")) {
            account.showGameInfo(activity);

        } else if (code.equalsIgnoreCase("cc")) {
            account.showHelpCenter(activity, params);

        } else if (code.equalsIgnoreCase("url")) {
            handleURL(info);

        } else if (code.equalsIgnoreCase("url_extern")) {
            handleURLExtern(info);

        } else if (code.equalsIgnoreCase("meta_js")) {
            handleMeta(info);

        } else if (code.equalsIgnoreCase("forum")) {
            handleForum(info);

        } else if (code.equalsIgnoreCase("game_data_migration_backup")) {
            handleDataBackup(info);

        } else if (code.equalsIgnoreCase("game_data_migration_restore")) {
            handleDataRestore(info);

        } else if (code.equalsIgnoreCase("push_sms")) {
            handlePushSetting(info);

        } else if (code.equalsIgnoreCase("today")) {
            // Uses the group of the whole plate, not of the tapped item.
            int group = plateInfo.group;
            account.showToday(activity, group, false, null);
        }

    }

    public void setPlateListener(NPPlateListener listener) {
        this.plateListener = listener;
    }

    /**
     * Builds the address from meta url plus ?query when the query is non-empty, so url /help with
     * query a=1 gives /help?a=1. Addresses containing the support host open in NPNCSDialog with
     * the params JSON, all others go to showWeb, and this dialog is not dismissed.
     */
    private void handleURL(NXToyPlateInfo info) {
        StringBuilder urlBuilder = new StringBuilder();

        if (!info.meta.isEmpty() && info.meta.containsKey("url")) {
            urlBuilder.append(info.meta.get("url").toString());
        }

        if (info.meta.containsKey("query")) {
            String query = info.meta.get("query").toString();

            if (NXStringUtil.isNotNull(query)) {
                urlBuilder.append('?').append(query);
            }
        }

        Activity activity = getActivity();
        String paramData = (new Gson()).toJson(this.params, Map.class);
        String url = urlBuilder.toString();
        NXPWebInfo webInfo = new NXPWebInfo();
        webInfo.setUrl(url);
        webInfo.setTitle(info.title);
        ToyLog.dd("internal url:" + url);
        if (url.contains("support.callalin.com")) {
            NPNCSDialog.newInstance(activity, webInfo, paramData).showDialog(activity, "NPNCSDialog");
        } else {
            account.showWeb(activity, webInfo, null);
        }
    }

    private void handleURLExtern(NXToyPlateInfo info) {
        String url = "";
        if (info.meta.containsKey("url")) {
            url = info.meta.get("url").toString();
        }

        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; a missing url key leaves the
        // empty string as the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, such as no app able to handle the URI, is only logged and the dialog
        // stays open.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("exception :" + e);
        }
    }

    /**
     * Hands the item's meta map to the listener as a JSON string inside a success result tagged
     * PlateButtonClick, then dismisses; a null meta gives an empty result string.
     */
    private void handleMeta(NXToyPlateInfo info) {
        NXToyPlateActionPerformedResult result = new NXToyPlateActionPerformedResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        result.requestTag = NXToyRequestTag.PlateButtonClick.getValue();

        if (info.meta != null) {
            ToyLog.d("meta " + info.meta.toString());
            result.result = new JSONObject(info.meta).toString();
        } else {
            result.result = "";
        }

        if (plateListener != null)
            plateListener.onActionPerformedResult(result);

        dismiss();
    }

    private void handleForum(NXToyPlateInfo info) {
        // Stays -1 when meta has no forumId, and that value is passed to showForum as is.
        int forumId = -1;
        if (info.meta.containsKey("forumId")) {
            forumId = Integer.valueOf(info.meta.get("forumId").toString());
        }

        account.showForum(getActivity(), forumId);
    }

    /**
     * Backup, restore and push settings share one pattern: the dialog stays open while the other
     * screen runs, and when its callback fires the result is forwarded unchanged to the listener
     * before the dialog is dismissed.
     */
    private void handleDataBackup(NXToyPlateInfo info) {
        account.showDataBackup(getActivity(), info.title, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (plateListener != null)
                    plateListener.onActionPerformedResult(result);
                NXPBasePlateDialog.this.dismiss();
            }
        });
    }

    private void handleDataRestore(NXToyPlateInfo info) {
        account.showDataRestore(getActivity(), info.title, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (plateListener != null)
                    plateListener.onActionPerformedResult(result);
                NXPBasePlateDialog.this.dismiss();
            }
        });
    }

    private void handlePushSetting(NXToyPlateInfo info) {
        // Each label is read from its meta key and left empty when the key is absent, then all are
        // copied onto the menu option with the item title.
        NXPPushMenuOption menuOption = new NXPPushMenuOption();

        String pushLabelName = "";
        if (!info.meta.isEmpty() && info.meta.containsKey("push_label"))
            pushLabelName = info.meta.get("push_label").toString();

        String smsLabelName = "";
        if (!info.meta.isEmpty() && info.meta.containsKey("phone_label"))
            smsLabelName = info.meta.get("phone_label").toString();

        String nightLabelName = "";
        if (!info.meta.isEmpty() && info.meta.containsKey("night_push_label"))
            nightLabelName = info.meta.get("night_push_label").toString();

        String emailLabelName = "";
        if (!info.meta.isEmpty() && info.meta.containsKey("email_label"))
            emailLabelName = info.meta.get("email_label").toString();

        menuOption.setTitle(info.title);
        menuOption.setPushLabelName(pushLabelName);
        menuOption.setSmsLabelName(smsLabelName);
        menuOption.setNightPushLabelName(nightLabelName);
        menuOption.setEmailLabelName(emailLabelName);

        NXPPush.showPushSettingDialog(getActivity(), menuOption, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (plateListener != null)
                    plateListener.onActionPerformedResult(result);
                NXPBasePlateDialog.this.dismiss();
            }
        });
    }

    /**
     * Reports a success result tagged PlateClosed before calling the base implementation; the
     * close button also routes here, so a listener hears about that exit as well.
     */
    @Override
    public void onBackPressed() {
        if (plateListener != null) {
            NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
            result.requestTag = NXToyRequestTag.PlateClosed.getValue();
            plateListener.onActionPerformedResult(result);
        }

        super.onBackPressed();
    }
}
