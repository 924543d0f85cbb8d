/*
 * Shows a dialog whose view is filled from a game-info JSON string passed in through the fragment
 * arguments. newInstance stores the theme and the raw JSON, and createView parses it with Gson
 * into the gameInfo field. createView then fills the title, rating icon and text, field icons and
 * company details. The three private lookups map the rating and field values to drawables and
 * localized strings.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

public class NPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NPGameInfoDialog";
    /**
     * Argument key for the unparsed JSON text, read back in createView.
     */
    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Set only by createView, and stays null when the argument is missing or fails
     * NXStringUtil.isNotNull, so every use checks it first.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;

    /**
     * Stores only the raw string here; parsing waits until the view is built, so a bad JSON string
     * surfaces then, not at creation.
     */
    public static NPGameInfoDialog newInstance(Activity baseActivity, String gameInfo) {
        NPGameInfoDialog dialog = new NPGameInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(baseActivity));
        bundle.putString(KEY_GAME_INFO, gameInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        NXPGameInfoView view = (NXPGameInfoView) View.inflate(this.applicationContext, R.layout.nxp_game_info_view, null);

        String strGameInfo = getArguments().getString(KEY_GAME_INFO);

        if(NXStringUtil.isNotNull(strGameInfo)){
            Gson gson = new Gson();
            gameInfo = gson.fromJson(strGameInfo, NXToyGameInfoResult.ResultSet.class);
        }

        // Falls back to the literal "Setting" when there is no parsed info or its title is empty.
        if(gameInfo != null && NXStringUtil.isNotNull(gameInfo.title)){
            view.setTitle(gameInfo.title);
        } else {
            view.setTitle("Setting");
        }

        if(gameInfo != null){
            // The rating icon goes in first, then one icon per grbField entry in list order; for
            // example, rating 15 with fields matching the violence and language labels adds
            // icon_15_72, icon_violence_72 and icon_language_72.
            view.addGrbFieldRating(getGrbRatingImageDrawable(gameInfo.grbRating));
            for(int i = 0; i < gameInfo.grbField.size(); i++){
                view.addGrbFieldRating(getGrbFieldImageDrawable(gameInfo.grbField.get(i)));
            }

            view.setAgeRating(getGrbRatingString(gameInfo.grbRating));
            // Passed through as parsed, so an empty title here still reaches the view even when
            // the header used the fallback.
            view.setServiceTitleText(gameInfo.title);
            view.setCompanyNameText(gameInfo.company);
            view.setCompanyNoText(gameInfo.companyNo);
        }

        // Dismisses the dialog from the close button through NXClickListener's onSwallowClick
        // callback.
        view.setOnCloseButtonClickListener(new NXClickListener() {

            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });


        return view;
    }

    public void onCloseBtnClick(View view){
        dismiss();
    }

    /**
     * Only the values 0, 12, 15, 18 and 99 map to an icon; any other value falls to the empty
     * default and returns 0.
     */
    private int getGrbRatingImageDrawable(int grbRating){
        int imageDrawable = 0;

        switch (grbRating) {
            case 0:
                imageDrawable =  R.drawable.icon_all_72;
                break;
            case 12:
                imageDrawable =  R.drawable.icon_12_72;
                break;
            case 15:
                imageDrawable =  R.drawable.icon_15_72;
                break;
            case 18:
                imageDrawable =  R.drawable.icon_18_72;
                break;
            case 99:
                imageDrawable =  R.drawable.icon_test_72;
                break;
            default:

        }

        return imageDrawable;

    }

    /**
     * Uses the same five values as the icon lookup, but returns localized text from
     * NXToyLocaleManager; an unmatched value returns an empty string.
     */
    private String getGrbRatingString(int grbRating){
        String ret = "";

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        switch (grbRating) {
            case 0:
                ret = localeManager.getString(R.string.npres_grbrating_all);
                break;
            case 12:
                ret = localeManager.getString(R.string.npres_grbrating_12);
                break;
            case 15:
                ret = localeManager.getString(R.string.npres_grbrating_15);
                break;
            case 18:
                ret = localeManager.getString(R.string.npres_grbrating_18);
                break;
            case 99:
                ret = localeManager.getString(R.string.npres_grbrating_test);
                break;
            default:

        }

        return ret;

    }

    /**
     * Matches the field by exact equality with the localized label strings, so the incoming text
     * must equal the label in the current locale; no match returns 0.
     */
    private int getGrbFieldImageDrawable(String grbField){
        int imageDrawable = 0;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        if(grbField.equals(localeManager.getString(R.string.npres_grbfield_sexuality)))
            imageDrawable = R.drawable.icon_sexuality_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_violence)))
            imageDrawable = R.drawable.icon_violence_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_drug)))
            imageDrawable = R.drawable.icon_drug_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_horror)))
            imageDrawable = R.drawable.icon_horror_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_crime)))
            imageDrawable = R.drawable.icon_crime_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_language)))
            imageDrawable = R.drawable.icon_language_72;
        else if(grbField.equals(localeManager.getString(R.string.npres_grbfield_gambling)))
            imageDrawable = R.drawable.icon_gambling_72;

        return imageDrawable;
    }
}
