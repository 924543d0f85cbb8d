/*
 * Plain data holder for one term entry, with its id, title, text, parent and child term ids,
 * integer flags and a list of type strings that the TYPE_ constants name.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

public class NXToyTerm extends NXClassInfo {
    public static final String TYPE_OPTIONAL = "optional";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_NIGHT_PUSH = "nightpush";
    public static final String TYPE_TOAST = "toast";

    public int termID;
    public String title;
    public String contents;
    public int optional;
    public int parentsTermsID;
    public int childTermsID;
    public int isAgree;
    /**
     * Starts at -1 while the other int fields start at 0, so an entry that never got a value keeps
     * -1.
     */
    public int isOptional  = -1;
    public int isUpdate;
    public List<String> type;
}
