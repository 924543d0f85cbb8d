/*
 * Builds error results for requests and can swap their error text for a localized message.
 * makeErrorResult creates an instance of the caller's result class and stamps it with the error
 * code, text, detail and, optionally, a request tag. convertLocalizedText then maps the code to an
 * NXToyErrorCode group and fetches a ResourceId message through getLocaleText. getLocaleText picks
 * one of nine hard-coded string tables by exact locale tag, with English as the fallback.
 * getipAddress is a separate static helper, and no state is kept between calls.
 */
package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NXNetworkUtil {

    /**
     * The result class is created reflectively, so it needs an accessible no-argument constructor.
     * If creation fails with InstantiationException or IllegalAccessException, a plain NXToyResult
     * is returned instead, so callers must not assume the returned object is of resultClass. The
     * three error fields are assigned after either branch, so both paths give the same values.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> resultClass) {
        NXToyResult result;
        try {
            result = resultClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            result = new NXToyResult(errorCode, errorText, errorDetail);
        }
        result.errorCode = errorCode;
        result.errorText = errorText;
        result.errorDetail = errorDetail;

        return result;
    }

    /**
     * Delegates to the four-argument overload, then sets requestTag, so the same fallback to a
     * plain NXToyResult applies here.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, int requestTag, Class<? extends NXToyResult> resultClass) {
        NXToyResult result = makeErrorResult(errorCode, errorText, errorDetail, resultClass);
        result.requestTag = requestTag;
        return result;
    }

    /**
     * Changes only result.errorText, and only for the three code groups below; any other code
     * leaves the existing text and the other fields as they were. nxLocale must be non-null,
     * because getLocaleText calls equals on it.
     */
    public static void convertLocalizedText(String nxLocale, NXToyResult result) {
        // management of error text by error-code
        String nxText = "";
        NXToyErrorCode eResult = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
        // For example, a NETWORK_TIMEOUT code with locale "ko_KR" sets errorText to the Korean
        // check_network message.
        switch (eResult) {
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                nxText = getLocaleText(nxLocale, ResourceId.request_failed);
                result.errorText = nxText;
                break;

            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                nxText = getLocaleText(nxLocale, ResourceId.check_network);
                result.errorText = nxText;
                break;

            case INVALID_ARGS:
                nxText = getLocaleText(nxLocale, ResourceId.invalid_args_error);
                result.errorText = nxText;
                break;
            // idpw_error is never chosen here, so its message is reached only by calling
            // getLocaleText directly.
            default:
                break;
        }
    }

    /**
     * Walks the interfaces in the order the platform lists them and returns the host address of
     * the first non-loopback address it meets. That address may be IPv4 or IPv6 and may belong to
     * any interface. Returns null if there is no such address or if a SocketException is thrown.
     */
    public static String getipAddress() {
        try{
            Enumeration<NetworkInterface> enumerationNetworkInterface = NetworkInterface.getNetworkInterfaces();
            while (enumerationNetworkInterface.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNetworkInterface.nextElement();
                // The raw Enumeration needs the cast to InetAddress below.
                Enumeration enumerationInetAddress = networkInterface.getInetAddresses();
                while (enumerationInetAddress.hasMoreElements())
                {
                    InetAddress inetAddress = (InetAddress) enumerationInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()){
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException ex){
        }
        return null;
    }

    /**
     * Each getText method below has a case for every one of these four constants. A new constant
     * without matching cases there would make every locale return an empty string for it.
     */
    public enum ResourceId {
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error
    }

    /**
     * The match is exact and case-sensitive on the full tag, so "de_DE" gives German, but "de",
     * "de-DE" or "fr_FR" all fall through to English.
     */
    public static String getLocaleText(String nxLocale, ResourceId resId) {
        String localeText;
        if (nxLocale.equals("de_DE") == true) {
            // German
            localeText = getTextDEDE(resId);
        } else if (nxLocale.equals("ja_JP") == true) {
            // Japanese
            localeText = getTextJAJP(resId);
        } else if (nxLocale.equals("ko_KR") == true) {
            // Korean
            localeText = getTextKOKR(resId);
        } else if (nxLocale.equals("es_ES") == true) {
            // Spanish
            localeText = getTextESES(resId);
        } else if(nxLocale.equals("pt_BR") == true) {
            // Portuguese
            localeText = getTextPTBR(resId);
        } else if(nxLocale.equals("ru_RU") == true) {
            // Russian
            localeText = getTextRURU(resId);
        } else if(nxLocale.equals("zh_CN") == true) {
            // Simplified Chinese
            localeText = getTextZHCN(resId);
        } else if(nxLocale.equals("zh_TW") == true) {
            // Traditional Chinese
            localeText = getTextZHTW(resId);
        } else {
            // default is English
            localeText = getTextENUS(resId);
        }
        return localeText;
    }

    /**
     * The default branch cannot be reached with the current four constants. The empty-string
     * return after the switch is used only for an unhandled constant; the same holds for each
     * table below.
     */
    private static String getTextDEDE(ResourceId resId) {
        switch (resId) {
            case request_failed:        return "Anfrage gescheitert.";
            case check_network:         return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
            case invalid_args_error:    return "Fehler bei Eingabeparametern";
            case idpw_error:            return "Fehler bei Kennung oder Passwort";
            default:break;
        }
        return "";
    }

    private static String getTextJAJP(ResourceId resId) {
        switch (resId) {
            case request_failed:        return "要請に失敗しました。";
            case check_network:         return "要請に失敗しました。ネットワーク環境をチェックしてください。";
            case invalid_args_error:    return "入力パラメーターエラーです。";
            case idpw_error:            return "IDまたはパスワードのエラーです。";
            default:break;
        }
        return "";
    }

    private static String getTextKOKR(ResourceId resId) {
        switch (resId) {
            case request_failed:        return "요청에 실패하였습니다.";
            case check_network:         return "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
            case invalid_args_error:    return "입력 파라미터 오류 입니다.";
            case idpw_error:            return "아이디 또는 비밀번호 오류입니다.";
            default:break;
        }
        return "";
    }

    private static String getTextESES(ResourceId resId) {
        switch (resId) {
            case request_failed:        return "Error de solicitud";
            case check_network:         return "Error de solicitud. Compruebe las conexiones de red.";
            case invalid_args_error:    return "Errores relacionados al ingreso de parámetros";
            case idpw_error:            return "Error de ID o Contraseña";
            default:break;
        }
        return "";
    }

    /**
     * Portuguese table for "pt_BR", using the same four-case layout as the other tables.
     */
    private static String getTextPTBR(ResourceId resId) {
        switch(resId) {
            case request_failed:
                return "Falhou ao pedido.";
            case check_network:
                return "Falho ao pedido. Confirme a condição do rede.";
            case invalid_args_error:
                return "Erro de parâmetro";
            case idpw_error:
                return "Erro de ID ou senha";
            default:
                break;
        }
        return "";
    }

    /**
     * Russian table for "ru_RU".
     */
    private static String getTextRURU(ResourceId resId) {
        switch(resId) {
            case request_failed:
                return "Не удалось отправить запрос.";
            case check_network:
                return "Не удалось отправить запрос. Проверьте состояние сети.";
            case invalid_args_error:
                return "Ошибка ввода параметра";
            case idpw_error:
                return "Ошибка логина или пароля";
            default:
                break;
        }
        return "";
    }

    /**
     * Simplified Chinese table for "zh_CN".
     */
    private static String getTextZHCN(ResourceId resId) {
        switch(resId) {
            case request_failed:
                return "请求失败。";
            case check_network:
                return "请求失败，请确认网络环境。";
            case invalid_args_error:
                return "输入参数错误。";
            case idpw_error:
                return "ID或帐号错误。";
            default:
                break;
        }
        return "";
    }

    /**
     * Traditional Chinese table for "zh_TW", kept separate from the "zh_CN" table.
     */
    private static String getTextZHTW(ResourceId resId) {
        switch(resId) {
            case request_failed:
                return "請求失敗。";
            case check_network:
                return "請求失敗。請確認網路環境。";
            case invalid_args_error:
                return "輸入參數錯誤";
            case idpw_error:
                return "ID或錯誤帳號";
            default:
                break;
        }
        return "";
    }

    /**
     * English table, used for every locale tag not listed in getLocaleText.
     */
    private static String getTextENUS(ResourceId resId) {
        switch(resId) {
            case request_failed:
                return "Request failed.";
            case check_network:
                return "Request failed. Please check your network settings.";
            case invalid_args_error:
                return "Please check input parameters";
            case idpw_error:
                return "ID or password error";
            default:
                break;
        }
        return "";
    }

}
