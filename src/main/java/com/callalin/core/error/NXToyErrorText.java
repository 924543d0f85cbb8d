/*
 * Fills in user-facing messages for request results that lack one. convertLocalizedText keeps any
 * existing errorText; for parse, network and invalid-argument codes it stores text from getText.
 * getText maps those codes onto three message kinds. getLocaleText picks a language table by exact
 * locale string and falls back to English. Other codes get no text.
 */
package com.callalin.core.error;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

public class NXToyErrorText {
	public static void convertLocalizedText(String locale, NXToyResult result) {
		// When NXStringUtil.isNotNull accepts the current errorText, it is left unchanged.
		if (NXStringUtil.isNotNull(result.errorText)) {
			return;
		}
		
		NXToyErrorCode nxToyErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
		// Lists exactly the codes getText handles, so getText's empty-string fallback is never
		// written here; any other code leaves errorText as it was.
		switch (nxToyErrorCode) {
		case PARSE_ERR1:
		case PARSE_ERR2:
		case PARSE_ERR3:
		case INVALID_NETWORK:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
		case NETWORK_CONNECTION_LOST:
		case INVALID_ARGS:
			result.errorText = getText(locale, result.errorCode);
			break;
		}
	}

    /**
     * Example: NETWORK_TIMEOUT with "ja_JP" maps to check_network and returns the Japanese network
     * text; a code in none of the groups returns "".
     */
    public static String getText(String locale, int errorCode) {
    	NXToyErrorCode nxToyErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
    	
		switch (nxToyErrorCode) {
		case PARSE_ERR1:
		case PARSE_ERR2:
		case PARSE_ERR3:
			return getLocaleText(locale, ResourceId.request_failed);
		case INVALID_NETWORK:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
		case NETWORK_CONNECTION_LOST:
			return getLocaleText(locale, ResourceId.check_network);
		case INVALID_ARGS:
			return getLocaleText(locale, ResourceId.invalid_args_error);
		}
		// Reached for every code outside the three groups.
		return "";
    }

    public static String getLocaleText(String locale, ResourceId resourceId) {
		// locale must be non-null because equals is called on it, and it must match in
		// language_COUNTRY form exactly. Example: "ko_KR" gets Korean, but "ko" or "ko-KR" fall
		// through to English.
		if (locale.equals("de_DE")) {
			return getTextDEDE(resourceId);
		} else if (locale.equals("ja_JP")) {
			return getTextJAJP(resourceId);
		} else if (locale.equals("ko_KR")) {
			return getTextKOKR(resourceId);
		} else if (locale.equals("es_ES")) {
			return getTextESES(resourceId);
		} else if (locale.equals("pt_BR")) {
			return getTextPTBR(resourceId);
		} else if (locale.equals("ru_RU")) {
			return getTextRURU(resourceId);
		} else if (locale.equals("zh_CN")) {
			return getTextZHCN(resourceId);
		} else if (locale.equals("zh_TW")) {
			return getTextZHTW(resourceId);
		} else {
			return getTextENUS(resourceId);
		}
	}

	/**
	 * Keys into the nine locale tables. Each table has a case for all four values, so a table's
	 * default branch returns "" only for a value added here without matching cases.
	 */
	public static enum ResourceId {
		request_failed,
		check_network,
		invalid_args_error,
		idpw_error
	}

    private static String getTextDEDE(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "Anfrage gescheitert.";
    	case check_network:
    		return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
    	case invalid_args_error:
    		return "Fehler bei Eingabeparametern";
    	case idpw_error:
    		return "Fehler bei Kennung oder Passwort";
    	default :
    		return "";
    	}
    }
    
    private static String getTextJAJP(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "要請に失敗しました。";
    	case check_network:
    		return "要請に失敗しました。ネットワーク環境をチェックしてください。";
    	case invalid_args_error:
    		return "入力パラメーターエラーです。";
    	case idpw_error:
    		return "IDまたはパスワードのエラーです。";
    	default :
    		return "";
    	}
    }
    
    private static String getTextKOKR(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "요청에 실패하였습니다.";
    	case check_network:
    		return "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
    	case invalid_args_error:
    		return "입력 파라미터 오류 입니다.";
    	case idpw_error:
    		return "아이디 또는 비밀번호 오류입니다.";
    	default :
    		return "";
    	}
    }
    
    private static String getTextESES(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "Error de solicitud";
    	case check_network:
    		return "Error de solicitud. Compruebe las conexiones de red.";
    	case invalid_args_error:
    		return "Errores relacionados al ingreso de parámetros";
    	case idpw_error:
    		return "Error de ID o Contraseña";
    	default :
    		return "";
    	}
    }
    
    private static String getTextPTBR(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "Falhou ao pedido.";
    	case check_network:
    		return "Falho ao pedido. Confirme a condição do rede.";
    	case invalid_args_error:
    		return "Erro de parâmetro";
    	case idpw_error:
    		return "Erro de ID ou senha";
    	default :
    		return "";
    	}
    }
    
    private static String getTextRURU(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "Не удалось отправить запрос.";
    	case check_network:
    		return "Не удалось отправить запрос. Проверьте состояние сети.";
    	case invalid_args_error:
    		return "Ошибка ввода параметра";
    	case idpw_error:
    		return "Ошибка логина или пароля";
    	default :
    		return "";
    	}
    }
    
    private static String getTextZHCN(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "请求失败。";
    	case check_network:
    		return "请求失败，请确认网络环境。";
    	case invalid_args_error:
    		return "输入参数错误。";
    	case idpw_error:
    		return "ID或帐号错误。";
    	default :
    		return "";
    	}
    }
    
    private static String getTextZHTW(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "請求失敗。";
    	case check_network:
    		return "請求失敗。請確認網路環境。";
    	case invalid_args_error:
    		return "輸入參數錯誤";
    	case idpw_error:
    		return "ID或錯誤帳號";
    	default :
    		return "";
    	}
    }
    
    /**
     * Also serves every locale that getLocaleText does not match, so a ResourceId missing here
     * gives those locales an empty message.
     */
    private static String getTextENUS(ResourceId resourceId) {
    	switch(resourceId) {
    	case request_failed:
    		return "Request failed.";
    	case check_network:
    		return "Request failed. Please check your network settings.";
    	case invalid_args_error:
    		return "Please check input parameters";
    	case idpw_error:
    		return "ID or password error";
    	default :
    		return "";
    	}
    }
}
