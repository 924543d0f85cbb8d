/*
 * InputFilter that accepts an edit only when the inserted text fully matches a regular expression,
 * which it compiles again on every call. Text that matches is kept as it is. Text that does not
 * match is dropped for a plain insertion, or loses its last character when it replaces a
 * selection. A null or empty pattern rejects every edit.
 */
package kr.co.callalin.toy.android.ui.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXPPatternFilter implements InputFilter {

    private String patternString;
    public NXPPatternFilter(@NonNull String patternString){
        this.patternString = patternString;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(NXStringUtil.isNull(patternString)){
            ToyLog.d("patternString is null");
            // Returning an empty string discards the whole inserted source.
            return "";
        }
        ToyLog.d("In filter, source:" + source + " start:" + start + "  end:" + end + "  dest:" + dest + "  dStart:" + dstart +"  dend:"+dend);

        Pattern p = Pattern.compile(patternString);

        // matches() requires the entire source to match, not just part of it; for example, the
        // pattern [0-9]+ rejects "12a".
        Matcher m = p.matcher(source);

        if(m.matches() == true){
            if(dstart != dend){
                return source;
            }
            if(dstart == 0 || dstart == dend){
                return source;
            }
            return String.valueOf(source.charAt(source.length() - 1));
        } else {
            ToyLog.d("not matched source:"+source + "  dest:" + dest + "  dStart:" + dstart +"  dend:"+dend);

            if(source.length() == 0){
                return "";
            }

            // A replacement of a selection keeps all of source except its last character; for
            // example, "x1" replacing "ab" yields "x".
            if((dend-dstart) > 0) {
                return source.subSequence(0, source.length() -1);
            }else{
                return "";
            }
        }
    }
}
