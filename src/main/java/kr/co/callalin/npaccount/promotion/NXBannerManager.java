/*
 * Fetches promotional banner lists from the server through the request postman, drops banners the
 * user hid for today, and shows the rest in a full-screen dialog; it also shows an ending banner
 * built from stored preferences and routes clicks from both dialogs. One lazily created instance
 * holds the last banner listener and ending listener, which later click and dismiss calls reuse.
 * showBanner must run before clickBanner or dismissBannerDialog for callbacks to fire, and
 * showEndingBanner before clickClosingBanner. Each click first sends a click-count request, then
 * opens a URL, opens a web view, does nothing, or dismisses and hands landing info to the
 * listener, depending on the land type.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager {
    /**
     * incrBannerClickCount is passed the literals "0" and "1", which match these two values: "1"
     * for full banners and "0" for ending banners.
     */
    public final static String BANNER_GROUPCODE_ENDING_BANNER = "0";
    public final static String BANNER_GROUPCODE_STARTING_BANNER = "1";
    /**
     * The clicked target number is forwarded unchanged as the type of the click-count request.
     */
    public final static int REQ_BANNER_CLICK_IMG = 0;
    public final static int REQ_BANNER_CLICK_BTN = 1;
    /**
     * Image and button share the values 0 and 1 with the full-banner targets; only the ending flow
     * adds exit and dismiss.
     */
    public final static int REQ_ENDINGBANNER_CLICK_IMG = 0;
    public final static int REQ_ENDINGBANNER_CLICK_BTN = 1;
    public final static int REQ_ENDINGBANNER_CLICK_END = 2;
    public final static int REQ_ENDINGBANNER_DISMISS = 3;

    /**
     * Replaced on every showBanner call; null until the first call, which is why the dismiss and
     * click paths check it.
     */
    private NPBannerListener bannerListener;
    /**
     * Set only by showEndingBanner, and clickClosingBanner calls it without a null check.
     */
    private NPEndingBannerListener endingBannerListener;

    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();

    private static NXBannerManager instance = null;
    /**
     * When finalize runs, the singleton is cleared so the next getInstance builds a fresh manager
     * and locale manager.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    /**
     * The context is used only when the instance is first created; later calls ignore the context
     * they pass.
     */
    public static NXBannerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXBannerManager.class) {
                if (instance == null) {
                    instance = new NXBannerManager(context);
                }
            }
        }

        return instance;
    }

    private NXBannerManager(Context context) {
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    /**
     * The listener is stored before the request so that later dismiss and click calls reach the
     * same listener.
     */
    public void showBanner(final Activity activity, int groupcode, final NPBannerListener bannerListener) {
        this.bannerListener = bannerListener;

        NXToyGetBannerListRequest nxGetBannerRequest = new NXToyGetBannerListRequest(groupcode);
        NXToyRequestPostman manager = NXToyRequestPostman.getInstance();
        manager.postRequest(nxGetBannerRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // A failed request result is passed to the listener unchanged.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    bannerListener.onFailed(result);
                } else {
                    NXToyBannerListResult nxResult = (NXToyBannerListResult) result;
                    // The server list is copied so filtering reads from a separate list from the
                    // one later replaced.
                    final ArrayList<NXToyBanner> bannerList = new ArrayList<>(nxResult.result.bannerList);

                    if (bannerList.size() == 0) {
                        // An empty list is reported as NOT_REGISTERED_BANNER, tagged as
                        // GetBannerList so the caller can tell which request it came from.
                        NXToyBannerListResult nxNotBannerResult = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                        nxNotBannerResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                        bannerListener.onFailed(nxNotBannerResult);
                        return;
                    }

                    final ArrayList<NXToyBanner> resultBannerList = new ArrayList<>();
                    // For example, a banner whose stored hidden date equals today's "yyyyMMdd"
                    // string is skipped, and the comparison ignores case.
                    String todayDate = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
                    for (NXToyBanner banner : bannerList) {
                        if (!commonPrefCtl.getNotShowDateForBanner(banner.sn).equalsIgnoreCase(todayDate)) {
                            resultBannerList.add(banner);
                        }
                    }

                    if (resultBannerList.size() == 0) {
                        // Every banner was hidden for today, so a separate HAVENT_SHOW_BANNER code
                        // is used with the same message text.
                        NXToyBannerListResult nxNotBannerResult = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                        nxNotBannerResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                        bannerListener.onFailed(nxNotBannerResult);
                        return;
                    }

                    final NXToyBannerListResult.ResultSet resultSet = nxResult.result;
                    // The server result set now carries only the visible banners, and the dialog
                    // reads its list from here.
                    resultSet.bannerList = resultBannerList;

                    // The dialog is built and shown through runOnUiThread because Android views
                    // belong on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPFullBannerDialog fullBannerDialog = NPFullBannerDialog.newInstance(activity);
                            fullBannerDialog.setBannerInfoList(resultSet.bannerList);
                            fullBannerDialog.showDialog(activity, "NPFullBannerDialog");
                        }
                    });
                }
            }
        });
    }

    /**
     * showBanner hides a banner only when this stored value equals today in "yyyyMMdd" form, so
     * other formats never hide it.
     */
    public void setNotShowDateForBanner(int bannerSn, String date) {
        commonPrefCtl.setNotShowDateForBanner(bannerSn, date);
    }

    /**
     * The dialog is dismissed before the listener is told; no callback is made if showBanner was
     * never called.
     */
    public void dismissBannerDialog(Dialog dialog) {
        dialog.dismiss();

        if (bannerListener != null) {
            bannerListener.onDismissBanner();
        }
    }

    private void incrBannerClickCount(String code, int sn, int type) {
        NXToyIncrBannerClickCountRequest request = new NXToyIncrBannerClickCountRequest(code, sn, type);
        // The request has no listener, so its result and any failure are ignored.
        NXToyRequestPostman.getInstance().postRequest(request, null);
    }


    public void clickBanner(Activity activity, NPFullBannerDialog dialog, NXToyBanner bannerInfo, int clickTarget) {
        // landType 0 opens landURL externally, 2 does nothing and records no click, 3 opens a
        // full-screen web view, and any other value dismisses the dialog and passes landInfo to
        // the listener. The click is counted before navigating, so it is recorded even if opening
        // fails.
        if (bannerInfo.landType == 0) {
            try {
                incrBannerClickCount("1", bannerInfo.sn, clickTarget);
                // Any exception while building or starting the view intent is caught and only
                // logged, leaving the dialog open.
                Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(bannerInfo.landURL));
                // NEW_TASK lets the external viewer start as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("FullBanner uri moving failed. exception:" + e.toString());
            }//end catch
        } else if (bannerInfo.landType == 2) {
            //Nothing.
        } else {
            if (bannerInfo.landType == 3) {
                incrBannerClickCount("1", bannerInfo.sn, clickTarget);
                NXPWebInfo webInfo = new NXPWebInfo();
                webInfo.setUrl(bannerInfo.landURL);
                webInfo.setFullScreen(true);
                NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity,webInfo,null);
            } else {
                incrBannerClickCount("1", bannerInfo.sn, clickTarget);
                dialog.dismiss();
                if (bannerListener != null) {
                    bannerListener.onBannerClick(activity, bannerInfo.landInfo);
                }//end if
            }
        }
    }

    /**
     * Unlike showBanner, the raw result is returned with no hidden-date filtering and whatever its
     * error code; a null listener drops it.
     */
    public void getBanners(int groupCode, final NPListener listener) {
        NXToyGetBannerListRequest nxGetBannerRequest = new NXToyGetBannerListRequest(groupCode);
        NXToyRequestPostman manager = NXToyRequestPostman.getInstance();
        manager.postRequest(nxGetBannerRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void clickClosingBanner(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner bannerInfo, int clickTarget) {
        // The image target uses the img-prefixed land fields and the button target uses the plain
        // land fields; both count the click first. Exit and dismiss send no count and leave the
        // dialog as is, and other target values do nothing.
        if (clickTarget == REQ_ENDINGBANNER_CLICK_IMG) {
            incrBannerClickCount("0", bannerInfo.sn, clickTarget);

            if (bannerInfo.imgLandType == 0) {
                // With land type 0 and a null URL, only the click count is sent.
                if(bannerInfo.imgLandURL != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(bannerInfo.imgLandURL));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d("endingBanner image uri moving failed. exception:" + e.toString());
                    }//end catch
                }
            } else if (bannerInfo.imgLandType == 2) {
                //Nothing.
            } else {
                // The dialog is dismissed before the listener receives the image landing info.
                dialog.dismiss();
                endingBannerListener.onBannerClick(activity, bannerInfo.imgLandInfo);
            }
        } else if (clickTarget == REQ_ENDINGBANNER_CLICK_BTN) {
            incrBannerClickCount("0", bannerInfo.sn, clickTarget);

            if (bannerInfo.landType == 0) {
                if(bannerInfo.landURL!= null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(bannerInfo.landURL));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d("endingBanner button uri moving failed. exception:" + e.toString());
                    }//end catch
                }
            } else if (bannerInfo.landType == 2) {
                //Nothing.
            } else {
                // Same order as the image branch, using the button's landing info.
                dialog.dismiss();
                endingBannerListener.onBannerClick(activity, bannerInfo.landInfo);
            }
        } else if (clickTarget == REQ_ENDINGBANNER_CLICK_END) {
            endingBannerListener.onExit(activity);
        } else if (clickTarget == REQ_ENDINGBANNER_DISMISS) {
            endingBannerListener.onDismissBanner();
        }
    }

    /**
     * No network request is made; the dialog content comes from the ending banner already stored
     * in preferences.
     */
    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        this.endingBannerListener = listener;

        NXPClosingBannerDialog.newInstance(activity, commonPrefCtl.getEndingBanner()).showDialog(activity, "NXPClosingBannerDialog");
    }

    /**
     * Null or empty input is logged and returns null. Otherwise the string is trimmed before
     * parsing, so " a " parses as "a"; a whitespace-only string passes the check and parses as an
     * empty string.
     */
    public Uri parseUriFromUrlString(String urlStr) {
        if (urlStr == null || urlStr.isEmpty() == true) {
            ToyLog.d("In parseUriFromUrlString, url is empty string:[" + urlStr + "]");
            return null;
        }

        return Uri.parse(urlStr.trim());
    }
}
