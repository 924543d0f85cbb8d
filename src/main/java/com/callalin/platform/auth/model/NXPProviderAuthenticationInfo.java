/*
 * Holds one provider login's credentials: a login type, an id, a password given either as a String
 * or as a char[], an email, and optional provider tokens. Two telescoping constructor chains fill
 * the missing trailing arguments with null, and each full constructor sets one password form and
 * nulls the other. clearPasswordChars lets the caller wipe the char array in place when it is
 * finished with it. toString builds a JSON form for logs with the password replaced and the email
 * masked.
 */
package com.callalin.platform.auth.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NXPProviderAuthenticationInfo
{
    private int loginType;
    private String id;
    private String password;
    /**
     * Stored as the caller's own array without copying, so clearPasswordChars also zeroes the
     * array the caller passed in.
     */
    private char[] passwordChars;
    private String email;
    private String fbBizToken;
    private String naverAccessToken;

    public NXPProviderAuthenticationInfo( int loginType, String id, String password )
    {
        this( loginType, id, password, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, String password, String email )
    {
        this( loginType, id, password, email, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, String password, String email, String fbBizToken)
    {
        this( loginType, id, password, email, fbBizToken, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, String password, String email,
                                          String fbBizToken, String naverAccessToken )
    {
        this.loginType = loginType;
        this.id = id;
        this.password = password;
        this.email = email;
        this.fbBizToken = fbBizToken;
        this.naverAccessToken = naverAccessToken;
        // Null here marks this instance as using the String password form.
        this.passwordChars = null;
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, char[] passwordChars )
    {
        this( loginType, id, passwordChars, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, char[] passwordChars, String email )
    {
        this( loginType, id, passwordChars, email, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, char[] passwordChars, String email,
                                          String fbBizToken )
    {
        this( loginType, id, passwordChars, email, fbBizToken, null );
    }

    public NXPProviderAuthenticationInfo( int loginType, String id, char[] passwordChars, String email,
                                          String fbBizToken, String naverAccessToken )
    {
        this.loginType = loginType;
        this.id = id;
        this.passwordChars = passwordChars;
        this.email = email;
        this.fbBizToken = fbBizToken;
        // Null here marks the char[] form, so getPassword returns null for instances built this
        // way.
        this.password = null;
        this.naverAccessToken = naverAccessToken;
    }

    public int getLoginType()
    {
        return loginType;
    }

    @NonNull
    public String getId()
    {
        return id;
    }

    @Nullable
    public String getPassword()
    {
        return password;
    }

    @Nullable
    public char[] getPasswordChars()
    {
        return passwordChars;
    }

    @Nullable
    public String getEmail()
    {
        return email;
    }

    @Nullable
    public String getFbBizToken()
    {
        return fbBizToken;
    }

    @Nullable
    public String getNaverAccessToken()
    {
        return naverAccessToken;
    }

    /**
     * Fills the array with '\0' instead of nulling the field, so getPasswordChars later returns
     * the same zeroed array rather than null; for the String form it does nothing.
     */
    public void clearPasswordChars()
    {
        if (passwordChars != null)
        {
            Arrays.fill(passwordChars, '\0');
        }
    }

    @Override
    public String toString()
    {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("loginType", loginType);
        dataMap.put("id", id);
        // The literal "hidden" replaces both password forms, so no password value reaches the JSON
        // output.
        dataMap.put("pw", "hidden");
        dataMap.put("email", NXStringUtil.getMaskedEmail(email));
        dataMap.put("fbBizToken", fbBizToken);
        dataMap.put("naverAccessToken", naverAccessToken);

        return NXJsonUtil.toJsonString(dataMap);
    }
}
