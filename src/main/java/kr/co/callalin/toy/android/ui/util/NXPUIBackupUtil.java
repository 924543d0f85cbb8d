/*
 * Captures and reapplies the state of chosen views inside a Dialog, looked up by resource id. The
 * backup method records enabled state, visibility, a copy of the text for TextViews and the
 * checked state for CompoundButtons. The restore method sets the same fields back and skips any id
 * with no matching view.
 */
package kr.co.callalin.toy.android.ui.util;

import android.app.Dialog;
import android.text.SpannedString;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPUIBackupUtil {

    /**
     * One snapshot per found view; text stays null and isChecked false for views that are not
     * TextViews or CompoundButtons.
     */
    public static class ViewData{
        int resouceId;
        boolean enabled;
        int visibillity;
        CharSequence text;
        boolean isChecked;
    }
    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> resourceIdList) {
        List<ViewData> resultList = new ArrayList<>();

        // A null dialog or id list yields an empty list rather than null.
        if(dialog == null || resourceIdList == null) {
            return resultList;
        }

        for (int id : resourceIdList) {
            View view = dialog.findViewById(id);
            if(view == null) {
                ToyLog.d("In getViewDataFromDialog, resouceId [" + id + "]  not found");
                continue;
            }

            ViewData data = new ViewData();
            data.resouceId = id;
            data.enabled = view.isEnabled();
            data.visibillity = view.getVisibility();

            if (view instanceof TextView) {
                TextView t = (TextView) view;
                // Wrapped in an immutable SpannedString, so the stored copy keeps its styling
                // spans and is unaffected by later edits to the view's text.
                data.text = new SpannedString(t.getText());
            }

            if (view instanceof CompoundButton) {
                CompoundButton c = (CompoundButton) view;
                data.isChecked = c.isChecked();
            }

            resultList.add(data);
        }

        return resultList;
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList){
        if(dialog == null || viewDataList == null){
            return;
        }

        for(ViewData data : viewDataList) {
            View view = dialog.findViewById(data.resouceId);
            if(view == null) {
                ToyLog.d("In restoreViewDataToDialog, resourceId [" + data.resouceId + "]  not found");
                continue;
            }
            view.setEnabled(data.enabled);
            view.setVisibility(data.visibillity);

            // A CompoundButton is also a TextView, so both branches apply to it, and both its text
            // and its checked state are restored.
            if (view instanceof  TextView) {
                TextView t = (TextView) view;
                t.setText(data.text);
            }

            if(view instanceof CompoundButton){
                CompoundButton c = (CompoundButton) view;
                c.setChecked(data.isChecked);
            }
        }
    }
}
