/*
 * Translates between three forms of a locale and of a country: a LOCALE or COUNTRY enum constant,
 * a string code, and an integer code. Instance methods on the two enums go from a constant to its
 * number or its string through switch statements. Static methods on the outer class go back from a
 * string or a number to a constant. The forward and backward directions are separate hand-written
 * tables, so a mapping changed in one must be changed in its partner. Unmatched input in the
 * backward direction yields ETC, and ETC in the forward direction yields -1 or a value read from
 * the JVM default locale.
 */
package com.callalin.core.locale;

import java.util.Locale;

/**
 * Has no fields and no instance methods of its own, so no NXLocale object is ever needed; callers
 * use the nested enums and the static lookups directly. Nothing here is mutable, but the ETC
 * branches read Locale.getDefault() at call time. A Locale.setDefault call elsewhere in the
 * process therefore changes what ETC reports between two calls, while every named constant keeps
 * returning the same literals.
 */
public class NXLocale {
	/**
	 * Each constant names a language and a country in upper case joined by an underscore, matching
	 * the string getLocaleCode() returns, except that constants starting with ET_ return a string
	 * starting with es_. The integer code comes from an explicit switch case rather than
	 * ordinal(), so moving a constant leaves its number unchanged. A constant added without its
	 * own cases gets -1 and the default locale's string from the instance methods, and the static
	 * lookups have no case that could return it.
	 */
	public enum LOCALE{
		/**
		 * First constant and lowest code. Traced through the four tables:
		 * EN_AU.getLocaleCodeNumber() gives 0, EN_AU.getLocaleCode() gives "en_AU",
		 * NXLocale.getLocaleCode("en_AU") gives EN_AU back, and getLocaleFromCodeNumber(0) gives
		 * EN_AU back, so both round trips close on the same constant.
		 */
		EN_AU,
		/**
		 * Second constant, number 1 and string "ms_BN". Inserting a new constant between EN_AU and
		 * MS_BN would shift the ordinal() of every later constant but not these switch numbers,
		 * which is what keeps previously stored numbers decodable after such an edit.
		 */
		MS_BN,
		ZH_CN,
		EN_GU,
		/**
		 * Number 4 and string "ch_GU", the letters of the constant name lower-cased in the
		 * language part; the reverse lookup tests exactly that text, so another spelling of this
		 * pair reaches ETC.
		 */
		CH_GU,
		EN_HK,
		ZH_HK,
		ID_ID,
		JA_JP,
		KO_KR,
		/**
		 * A country can appear under several languages: EN_MO, PT_MO and ZH_MO share the country
		 * part MO but get separate numbers 10, 11 and 12 and separate strings, so a stored number
		 * identifies the language and country pair, not the country alone.
		 */
		EN_MO,
		PT_MO,
		ZH_MO,
		MS_MY,
		MN_MN,
		EN_NZ,
		MI_NZ,
		EN_PH,
		TL_PH,
		MS_SG,
		EN_SG,
		/**
		 * Belgium appears under three languages, NL_BE, FR_BE and DE_BE with numbers 29, 30 and
		 * 31. The reverse lookup tells them apart by the language part, so "nl_BE", "fr_BE" and
		 * "de_BE" each select their own constant, and "en_BE" gives ETC.
		 */
		ZH_SG,
		SI_LK,
		TA_LK,
		EN_LK,
		ZH_TW,
		TH_TH,
		VI_VN,
		SQ_AL,
		NL_BE,
		FR_BE,
		DE_BE,
		EL_CY,
		TR_CY,
		CS_CZ,
		DA_DK,
		DE_DE,
		/**
		 * Keeps an ES_ prefix and returns "es_ES", unlike the ET_ constants that also return es_
		 * strings for other countries. The reverse lookup has a single test, "es_ES", for it, so
		 * "et_ES" gives ETC.
		 */
		ES_ES,
		FR_FR,
		IS_IS,
		GA_IE,
		IT_IT,
		DE_LI,
		DE_LU,
		FR_LU,
		LB_LU,
		MK_MK,
		HU_HU,
		MT_MT,
		EN_MT,
		IT_MT,
		RO_MD,
		SR_ME,
		NL_NL,
		NO_NO,
		DE_AT,
		PL_PL,
		PT_PT,
		RU_RU,
		DE_CH,
		FR_CH,
		IT_CH,
		FI_FI,
		SV_FI,
		SV_SE,
		TR_TR,
		EN_GB,
		EN_AI,
		EN_AG,
		/**
		 * The ET_ prefix does not carry into the string: ET_AR.getLocaleCode() returns "es_AR".
		 * The static getLocaleCode(String) accepts both "es_AR" and "et_AR" for this constant, so
		 * a string built from the enum name and one produced by getLocaleCode() both map back
		 * here, though the form this code itself produces is "es_AR".
		 */
		ET_AR,
		EN_BB,
		EN_BZ,
		EN_BM,
		ET_BO,
		PT_BR,
		EN_VG,
		EN_KY,
		ET_CL,
		ET_CO,
		ET_CR,
		EN_DM,
		ET_DO,
		ET_EC,
		ET_SV,
		EN_GD,
		ET_GT,
		EN_GY,
		HI_GY,
		UR_GY,
		ET_HN,
		EN_JM,
		ET_MX,
		EN_MS,
		ET_NI,
		ET_PA,
		ET_PY,
		GN_PY,
		/**
		 * Peru has three constants here: AY_PE with 97 and "ay_PE", ET_PE with 98 and "es_PE", and
		 * QY_PE with 99 and "qy_PE". Of the three, ET_PE alone has a second accepted spelling in
		 * the reverse lookup.
		 */
		AY_PE,
		ET_PE,
		QY_PE,
		EN_KN,
		EN_LC,
		EN_VC,
		FR_VC,
		NL_SR,
		EN_BS,
		EN_TT,
		EN_TC,
		ET_UY,
		ET_VE,
		/**
		 * EN_CA and FR_CA are 110 and 111, while Canada's number in COUNTRY is 124. The two enums
		 * number on independent scales, so a LOCALE number must never be decoded with the COUNTRY
		 * lookup or the reverse.
		 */
		EN_CA,
		FR_CA,
		EN_PR,
		ET_PR,
		/**
		 * Number 114 and string "en_US". Because the default branch of getLocaleCode() calls
		 * Locale.getDefault().toString(), a JVM whose default is US English makes
		 * ETC.getLocaleCode() return the same "en_US" string as this constant.
		 */
		EN_US,
		HY_AM,
		AR_BH,
		EN_BW,
		EN_CM,
		FR_CM,
		FR_CI,
		AR_EG,
		PT_GW,
		FR_GN,
		ET_GQ,
		FR_GQ,
		HI_IN,
		EN_IN,
		HE_IL,
		AR_IL,
		AR_JO,
		EN_KE,
		AR_KW,
		AR_LB,
		FR_MG,
		MG_MG,
		FR_ML,
		AR_MA,
		EN_MU,
		PT_MZ,
		FR_NE,
		EN_NG,
		AR_OM,
		AR_QA,
		FR_CF,
		SG_CF,
		AR_SA,
		FR_SN,
		AF_ZA,
		EN_ZA,
		ZU_ZA,
		AR_TN,
		/**
		 * Last named constant and top of the numeric range: its code 152 is the largest value
		 * getLocaleFromCodeNumber maps to a named constant. A constant appended after it needs 153
		 * added in both number switches, or it encodes as -1 and decodes as ETC.
		 */
		AR_AE,
		/**
		 * Fallback for unmatched input. It has no case in either instance switch, so it reaches
		 * the default branches: getLocaleCodeNumber() returns -1 and getLocaleCode() returns the
		 * JVM default locale as text. The static string and number lookups return it when nothing
		 * matches, including getLocaleFromCodeNumber(-1), so its number round-trips while its
		 * string usually decodes to some other constant or stays ETC depending on the default
		 * locale.
		 */
		ETC;

		/**
		 * 로케일 코드 번호를 반환합니다.
		 * @return 로케일 코드 번호, 찾을 수 없을 경우 -1
		 */
		public int getLocaleCodeNumber(){
			// Looks up the number through one explicit case per constant. The values run from 0 to
			// 152 in declaration order, so at present each named constant's number equals its
			// ordinal(); ETC breaks that pattern with -1 instead of 153. Code that stores
			// ordinal() instead of this number therefore disagrees on ETC and after any
			// reordering, and getLocaleFromCodeNumber follows these numbers, not ordinals.
			switch (this) {
			// Keep these case numbers and those in getLocaleFromCodeNumber in step: changing EN_AU
			// to 200 here without the matching change there would store 200 and later decode it as
			// ETC.
			case EN_AU:
				return 0;
			case MS_BN:
				return 1;
			case ZH_CN:
				return 2;
			case EN_GU:
				return 3;
			case CH_GU:
				return 4;
			case EN_HK:
				return 5;
			case ZH_HK:
				return 6;
			case ID_ID:
				return 7;
			case JA_JP:
				return 8;
			case KO_KR:
				return 9;
			case EN_MO:
				return 10;
			case PT_MO:
				return 11;
			case ZH_MO:
				return 12;
			case MS_MY:
				return 13;
			case MN_MN:
				return 14;
			case EN_NZ:
				return 15;
			case MI_NZ:
				return 16;
			case EN_PH:
				return 17;
			case TL_PH:
				return 18;
			case MS_SG:
				return 19;
			case EN_SG:
				return 20;
			case ZH_SG:
				return 21;
			case SI_LK:
				return 22;
			case TA_LK:
				return 23;
			case EN_LK:
				return 24;
			case ZH_TW:
				return 25;
			case TH_TH:
				return 26;
			case VI_VN:
				return 27;
			case SQ_AL:
				return 28;
			case NL_BE:
				return 29;
			case FR_BE:
				return 30;
			case DE_BE:
				return 31;
			case EL_CY:
				return 32;
			case TR_CY:
				return 33;
			case CS_CZ:
				return 34;
			case DA_DK:
				return 35;
			case DE_DE:
				return 36;
			case ES_ES:
				return 37;
			case FR_FR:
				return 38;
			case IS_IS:
				return 39;
			case GA_IE:
				return 40;
			case IT_IT:
				return 41;
			case DE_LI:
				return 42;
			case DE_LU:
				return 43;
			case FR_LU:
				return 44;
			case LB_LU:
				return 45;
			case MK_MK:
				return 46;
			case HU_HU:
				return 47;
			case MT_MT:
				return 48;
			case EN_MT:
				return 49;
			case IT_MT:
				return 50;
			case RO_MD:
				return 51;
			case SR_ME:
				return 52;
			case NL_NL:
				return 53;
			case NO_NO:
				return 54;
			case DE_AT:
				return 55;
			case PL_PL:
				return 56;
			case PT_PT:
				return 57;
			case RU_RU:
				return 58;
			case DE_CH:
				return 59;
			case FR_CH:
				return 60;
			case IT_CH:
				return 61;
			case FI_FI:
				return 62;
			case SV_FI:
				return 63;
			case SV_SE:
				return 64;
			case TR_TR:
				return 65;
			case EN_GB:
				return 66;
			case EN_AI:
				return 67;
			case EN_AG:
				return 68;
			// ET_AR's number 69 is assigned here and decoded by case 69 of
			// getLocaleFromCodeNumber; the es and et spellings concern the strings, not the
			// numbers.
			case ET_AR:
				return 69;
			case EN_BB:
				return 70;
			case EN_BZ:
				return 71;
			case EN_BM:
				return 72;
			case ET_BO:
				return 73;
			case PT_BR:
				return 74;
			case EN_VG:
				return 75;
			case EN_KY:
				return 76;
			case ET_CL:
				return 77;
			case ET_CO:
				return 78;
			case ET_CR:
				return 79;
			case EN_DM:
				return 80;
			case ET_DO:
				return 81;
			case ET_EC:
				return 82;
			case ET_SV:
				return 83;
			case EN_GD:
				return 84;
			case ET_GT:
				return 85;
			case EN_GY:
				return 86;
			case HI_GY:
				return 87;
			case UR_GY:
				return 88;
			case ET_HN:
				return 89;
			case EN_JM:
				return 90;
			case ET_MX:
				return 91;
			case EN_MS:
				return 92;
			case ET_NI:
				return 93;
			case ET_PA:
				return 94;
			case ET_PY:
				return 95;
			case GN_PY:
				return 96;
			case AY_PE:
				return 97;
			case ET_PE:
				return 98;
			case QY_PE:
				return 99;
			case EN_KN:
				return 100;
			case EN_LC:
				return 101;
			case EN_VC:
				return 102;
			case FR_VC:
				return 103;
			case NL_SR:
				return 104;
			case EN_BS:
				return 105;
			case EN_TT:
				return 106;
			case EN_TC:
				return 107;
			case ET_UY:
				return 108;
			case ET_VE:
				return 109;
			case EN_CA:
				return 110;
			case FR_CA:
				return 111;
			case EN_PR:
				return 112;
			case ET_PR:
				return 113;
			// EN_US maps to 114. Persisted numbers are tied to these literals, so renumbering a
			// case changes what previously stored data decodes to in getLocaleFromCodeNumber.
			case EN_US:
				return 114;
			case HY_AM:
				return 115;
			case AR_BH:
				return 116;
			case EN_BW:
				return 117;
			case EN_CM:
				return 118;
			case FR_CM:
				return 119;
			case FR_CI:
				return 120;
			case AR_EG:
				return 121;
			case PT_GW:
				return 122;
			case FR_GN:
				return 123;
			case ET_GQ:
				return 124;
			case FR_GQ:
				return 125;
			case HI_IN:
				return 126;
			case EN_IN:
				return 127;
			case HE_IL:
				return 128;
			case AR_IL:
				return 129;
			case AR_JO:
				return 130;
			case EN_KE:
				return 131;
			case AR_KW:
				return 132;
			case AR_LB:
				return 133;
			case FR_MG:
				return 134;
			case MG_MG:
				return 135;
			case FR_ML:
				return 136;
			case AR_MA:
				return 137;
			case EN_MU:
				return 138;
			case PT_MZ:
				return 139;
			case FR_NE:
				return 140;
			case EN_NG:
				return 141;
			case AR_OM:
				return 142;
			case AR_QA:
				return 143;
			case FR_CF:
				return 144;
			case SG_CF:
				return 145;
			case AR_SA:
				return 146;
			case FR_SN:
				return 147;
			case AF_ZA:
				return 148;
			case EN_ZA:
				return 149;
			case ZU_ZA:
				return 150;
			case AR_TN:
				return 151;
			// Highest number, 152; getLocaleFromCodeNumber has its last named case at the same
			// value.
			case AR_AE:
				return 152;
			// Reached by ETC and by a constant added to the enum without a case here. -1 lies
			// outside 0 to 152, so passing it to getLocaleFromCodeNumber lands on that method's
			// fallback and gives ETC back rather than a wrong named locale.
			default:
				return -1;
			}
		}

		/**
		 * 로케일 문자열 코드를 반환합니다.
		 * @return 로케일 문자열 코드, 찾을 수 없을 경우 기기의 기본 로케일
		 */
		public String getLocaleCode(){
			// Returns the code as lower-case language, underscore, upper-case country, the layout
			// Locale.toString() produces for a locale with language and country set. A string from
			// here can be passed to the static getLocaleCode(String) to recover the constant, or
			// split at the underscore into language and country parts for a java.util.Locale.
			switch (this) {
			case EN_AU:
				return "en_AU";
			case MS_BN:
				return "ms_BN";
			case ZH_CN:
				return "zh_CN";
			case EN_GU:
				return "en_GU";
			case CH_GU:
				return "ch_GU";
			case EN_HK:
				return "en_HK";
			case ZH_HK:
				return "zh_HK";
			case ID_ID:
				return "id_ID";
			case JA_JP:
				return "ja_JP";
			case KO_KR:
				return "ko_KR";
			case EN_MO:
				return "en_MO";
			case PT_MO:
				return "pt_MO";
			case ZH_MO:
				return "zh_MO";
			case MS_MY:
				return "ms_MY";
			case MN_MN:
				return "mn_MN";
			case EN_NZ:
				return "en_NZ";
			case MI_NZ:
				return "mi_NZ";
			case EN_PH:
				return "en_PH";
			case TL_PH:
				return "tl_PH";
			case MS_SG:
				return "ms_SG";
			case EN_SG:
				return "en_SG";
			case ZH_SG:
				return "zh_SG";
			case SI_LK:
				return "si_LK";
			case TA_LK:
				return "ta_LK";
			case EN_LK:
				return "en_LK";
			case ZH_TW:
				return "zh_TW";
			case TH_TH:
				return "th_TH";
			case VI_VN:
				return "vi_VN";
			case SQ_AL:
				return "sq_AL";
			case NL_BE:
				return "nl_BE";
			case FR_BE:
				return "fr_BE";
			case DE_BE:
				return "de_BE";
			case EL_CY:
				return "el_CY";
			case TR_CY:
				return "tr_CY";
			case CS_CZ:
				return "cs_CZ";
			case DA_DK:
				return "da_DK";
			case DE_DE:
				return "de_DE";
			case ES_ES:
				return "es_ES";
			case FR_FR:
				return "fr_FR";
			case IS_IS:
				return "is_IS";
			case GA_IE:
				return "ga_IE";
			case IT_IT:
				return "it_IT";
			case DE_LI:
				return "de_LI";
			case DE_LU:
				return "de_LU";
			case FR_LU:
				return "fr_LU";
			case LB_LU:
				return "lb_LU";
			case MK_MK:
				return "mk_MK";
			case HU_HU:
				return "hu_HU";
			case MT_MT:
				return "mt_MT";
			case EN_MT:
				return "en_MT";
			case IT_MT:
				return "it_MT";
			case RO_MD:
				return "ro_MD";
			case SR_ME:
				return "sr_ME";
			case NL_NL:
				return "nl_NL";
			case NO_NO:
				return "no_NO";
			case DE_AT:
				return "de_AT";
			case PL_PL:
				return "pl_PL";
			case PT_PT:
				return "pt_PT";
			case RU_RU:
				return "ru_RU";
			case DE_CH:
				return "de_CH";
			case FR_CH:
				return "fr_CH";
			case IT_CH:
				return "it_CH";
			case FI_FI:
				return "fi_FI";
			case SV_FI:
				return "sv_FI";
			case SV_SE:
				return "sv_SE";
			case TR_TR:
				return "tr_TR";
			case EN_GB:
				return "en_GB";
			case EN_AI:
				return "en_AI";
			case EN_AG:
				return "en_AG";
			case ET_AR:
				// For the ET_ constants the returned language part is "es", not the lower-cased
				// constant prefix, and the same holds for each ET_ case below. Lower-casing the
				// prefix of name() would give "et", so name() cannot stand in for this method.
				return "es_AR";
			case EN_BB:
				return "en_BB";
			case EN_BZ:
				return "en_BZ";
			case EN_BM:
				return "en_BM";
			case ET_BO:
				return "es_BO";
			case PT_BR:
				return "pt_BR";
			case EN_VG:
				return "en_VG";
			case EN_KY:
				return "en_KY";
			case ET_CL:
				return "es_CL";
			case ET_CO:
				return "es_CO";
			case ET_CR:
				return "es_CR";
			case EN_DM:
				return "en_DM";
			case ET_DO:
				return "es_DO";
			case ET_EC:
				return "es_EC";
			case ET_SV:
				return "es_SV";
			case EN_GD:
				return "en_GD";
			case ET_GT:
				return "es_GT";
			case EN_GY:
				return "en_GY";
			case HI_GY:
				return "hi_GY";
			case UR_GY:
				return "ur_GY";
			case ET_HN:
				return "es_HN";
			case EN_JM:
				return "en_JM";
			case ET_MX:
				return "es_MX";
			case EN_MS:
				return "en_MS";
			case ET_NI:
				return "es_NI";
			case ET_PA:
				return "es_PA";
			case ET_PY:
				return "es_PY";
			case GN_PY:
				return "gn_PY";
			case AY_PE:
				return "ay_PE";
			case ET_PE:
				return "es_PE";
			case QY_PE:
				return "qy_PE";
			case EN_KN:
				return "en_KN";
			case EN_LC:
				return "en_LC";
			case EN_VC:
				return "en_VC";
			case FR_VC:
				return "fr_VC";
			case NL_SR:
				return "nl_SR";
			case EN_BS:
				return "en_BS";
			case EN_TT:
				return "en_TT";
			case EN_TC:
				return "en_TC";
			case ET_UY:
				return "es_UY";
			case ET_VE:
				return "es_VE";
			case EN_CA:
				return "en_CA";
			case FR_CA:
				return "fr_CA";
			case EN_PR:
				return "en_PR";
			case ET_PR:
				return "es_PR";
			// The string for EN_US; the default branch at the end of this switch can produce the
			// same text for ETC, so two different constants may report equal strings.
			case EN_US:
				return "en_US";
			case HY_AM:
				return "hy_AM";
			case AR_BH:
				return "ar_BH";
			case EN_BW:
				return "en_BW";
			case EN_CM:
				return "en_CM";
			case FR_CM:
				return "fr_CM";
			case FR_CI:
				return "fr_CI";
			case AR_EG:
				return "ar_EG";
			case PT_GW:
				return "pt_GW";
			case FR_GN:
				return "fr_GN";
			case ET_GQ:
				return "es_GQ";
			case FR_GQ:
				return "fr_GQ";
			case HI_IN:
				return "hi_IN";
			case EN_IN:
				return "en_IN";
			case HE_IL:
				return "he_IL";
			case AR_IL:
				return "ar_IL";
			case AR_JO:
				return "ar_JO";
			case EN_KE:
				return "en_KE";
			case AR_KW:
				return "ar_KW";
			case AR_LB:
				return "ar_LB";
			case FR_MG:
				return "fr_MG";
			case MG_MG:
				return "mg_MG";
			case FR_ML:
				return "fr_ML";
			case AR_MA:
				return "ar_MA";
			case EN_MU:
				return "en_MU";
			case PT_MZ:
				return "pt_MZ";
			case FR_NE:
				return "fr_NE";
			case EN_NG:
				return "en_NG";
			case AR_OM:
				return "ar_OM";
			case AR_QA:
				return "ar_QA";
			case FR_CF:
				return "fr_CF";
			case SG_CF:
				return "sg_CF";
			case AR_SA:
				return "ar_SA";
			case FR_SN:
				return "fr_SN";
			case AF_ZA:
				return "af_ZA";
			case EN_ZA:
				return "en_ZA";
			case ZU_ZA:
				return "zu_ZA";
			case AR_TN:
				return "ar_TN";
			case AR_AE:
				return "ar_AE";
			default:
				// ETC and any constant without a case return the JVM default locale at call time.
				// The value is whatever Locale.toString() yields, which may be language only, as
				// in "en", or carry a variant or script suffix. Fed back to getLocaleCode(String),
				// "en_US" becomes EN_US while "en" or "en_US_POSIX" becomes ETC.
				return Locale.getDefault().toString();
			}
		}
	};
	
	/**
	 * Constants are English country or territory names with spaces and punctuation removed. Unlike
	 * LOCALE, the numbers are not tied to declaration order: getCountryCodeNumber returns values
	 * scattered between 4 and 894 with gaps, so ordinal() has no relation to them. The two-letter
	 * codes from getCountryCode() are upper case, the form Locale.getCountry() uses. Nothing links
	 * a COUNTRY constant to a LOCALE constant except the shared country letters in their strings.
	 */
	public enum COUNTRY{
		Afghanistan,
		/**
		 * The identifier contains a non-ASCII letter, which Java accepts; the compiler must read
		 * the source in the encoding it was saved in, or the name fails to compile or differs from
		 * references in other sources. Its codes are 248 and "AX".
		 */
		ÅlandIslands,
		Albania,
		Algeria,
		AmericanSamoa,
		Andorra,
		Angola,
		Anguilla,
		Antarctica,
		AntiguaandBarbuda,
		Argentina,
		Armenia,
		Aruba,
		Australia,
		Austria,
		Azerbaijan,
		Bahamas,
		Bahrain,
		Bangladesh,
		Barbados,
		Belarus,
		Belgium,
		Belize,
		Benin,
		Bermuda,
		Bhutan,
		Bolivia,
		BonaireSintEustatiusandSaba,
		BosniaandHerzegovina,
		Botswana,
		BouvetIsland,
		Brazil,
		BritishIndianOceanTerritory,
		BruneiDarussalam,
		Bulgaria,
		BurkinaFaso,
		Burundi,
		CaboVerde,
		Cambodia,
		Cameroon,
		Canada,
		CaymanIslands,
		CentralAfricanRepublic,
		Chad,
		Chile,
		/**
		 * China has 156 and "CN". LOCALE has ZH_CN with the same CN country part, but no method
		 * converts a LOCALE to a COUNTRY; a caller does that through the string, taking the text
		 * after the underscore of ZH_CN.getLocaleCode(), "CN", and passing it to
		 * NXLocale.getCountryCode(String).
		 */
		China,
		ChristmasIsland,
		CocosIslands,
		Colombia,
		Comoros,
		Congo,
		DemocraticRepublicoftheCongo,
		CookIslands,
		CostaRica,
		/**
		 * Declared between CostaRica and Croatia although its two-letter code is "CI" and its
		 * number 384; the switches match by constant, so declaration position has no effect on
		 * either code.
		 */
		IvoryCoast,
		Croatia,
		Cuba,
		Curacao,
		Cyprus,
		Czechia,
		Denmark,
		Djibouti,
		Dominica,
		DominicanRepublic,
		Ecuador,
		Egypt,
		ElSalvador,
		EquatorialGuinea,
		Eritrea,
		Estonia,
		Ethiopia,
		FalklandIslands,
		FaroeIslands,
		Fiji,
		Finland,
		France,
		FrenchGuiana,
		FrenchPolynesia,
		FrenchSouthernTerritories,
		Gabon,
		Gambia,
		Georgia,
		Germany,
		Ghana,
		Gibraltar,
		Greece,
		Greenland,
		Grenada,
		Guadeloupe,
		Guam,
		Guatemala,
		Guernsey,
		Guinea,
		GuineaBissau,
		Guyana,
		Haiti,
		HeardIslandandMcDonaldIslands,
		HolySee,
		Honduras,
		HongKong,
		Hungary,
		Iceland,
		India,
		Indonesia,
		Iran,
		Iraq,
		Ireland,
		IsleofMan,
		Israel,
		Italy,
		Jamaica,
		Japan,
		Jersey,
		Jordan,
		Kazakhstan,
		Kenya,
		Kiribati,
		NorthKorea,
		/**
		 * Korea gets 410 and "KR", and NorthKorea just above it gets 408 and "KP". Neighbouring
		 * numbers like these mean a mistyped stored number can decode to a real but different
		 * country instead of falling to ETC.
		 */
		Korea,
		Kuwait,
		Kyrgyzstan,
		Laos,
		Latvia,
		Lebanon,
		Lesotho,
		Liberia,
		Libya,
		Liechtenstein,
		Lithuania,
		Luxembourg,
		Macao,
		Macedonia,
		Madagascar,
		Malawi,
		Malaysia,
		Maldives,
		Mali,
		Malta,
		MarshallIslands,
		Martinique,
		Mauritania,
		Mauritius,
		Mayotte,
		Mexico,
		Micronesia,
		Moldova,
		Monaco,
		Mongolia,
		Montenegro,
		Montserrat,
		Morocco,
		Mozambique,
		Myanmar,
		Namibia,
		Nauru,
		Nepal,
		Netherlands,
		NewCaledonia,
		NewZealand,
		Nicaragua,
		Niger,
		Nigeria,
		Niue,
		NorfolkIsland,
		NorthernMarianaIslands,
		Norway,
		Oman,
		Pakistan,
		Palau,
		PalestineStateof,
		Panama,
		PapuaNewGuinea,
		Paraguay,
		Peru,
		Philippines,
		Pitcairn,
		Poland,
		Portugal,
		PuertoRico,
		Qatar,
		Reunion,
		Romania,
		Russia,
		Rwanda,
		StBarts,
		SaintHelenaAscensionandTristandaCunha,
		SaintKittsandNevis,
		SaintLucia,
		SaintMartin,
		SaintPierreandMiquelon,
		SaintVincentandtheGrenadines,
		Samoa,
		SanMarino,
		SaoTomeandPrincipe,
		SaudiArabia,
		Senegal,
		Serbia,
		Seychelles,
		SierraLeone,
		Singapore,
		SintMaarten,
		Slovakia,
		Slovenia,
		SolomonIslands,
		Somalia,
		SouthAfrica,
		SouthGeorgiaandtheSouthSandwichIslands,
		SouthSudan,
		Spain,
		SriLanka,
		Sudan,
		Suriname,
		SvalbardandJanMayen,
		Swaziland,
		Sweden,
		Switzerland,
		SyrianArabRepublic,
		/**
		 * Taiwan has 158, between Chile's 152 and ChristmasIsland's 162 in numeric order although
		 * it is declared near the end; ZH_TW in LOCALE shares the "TW" country part.
		 */
		Taiwan,
		Tajikistan,
		Tanzania,
		Thailand,
		TimorLeste,
		Togo,
		Tokelau,
		Tonga,
		TrinidadandTobago,
		Tunisia,
		Turkey,
		Turkmenistan,
		TurksandCaicosIslands,
		Tuvalu,
		Uganda,
		Ukraine,
		UnitedArabEmirates,
		/**
		 * The two-letter code is "GB", not letters taken from the name, so the static
		 * getCountryCode("UK") finds no match and returns ETC while getCountryCode("GB") returns
		 * this constant; the number is 826.
		 */
		UnitedKingdomofGreatBritainandNorthernIreland,
		UnitedStatesMinorOutlyingIslands,
		/**
		 * Codes 840 and "US". A JVM whose default locale has country US makes ETC.getCountryCode()
		 * return "US" too, which the static lookup maps to this constant rather than back to ETC.
		 */
		UnitedStatesofAmerica,
		Uruguay,
		Uzbekistan,
		Vanuatu,
		Venezuela,
		VietNam,
		/**
		 * The two Virgin Islands constants stay distinct in both schemes: BritishVirginIslands is
		 * 92 and "VG", UnitedStatesVirginIslands is 850 and "VI".
		 */
		BritishVirginIslands,
		UnitedStatesVirginIslands,
		WallisandFutuna,
		WesternSahara,
		Yemen,
		Zambia,
		Zimbabwe,
		/**
		 * Fallback constant with no case in either instance switch. getCountryCodeNumber() gives
		 * -1, which getCountryFromCodeNumber maps back to ETC, while getCountryCode() gives the
		 * default locale's country, which maps back to a real country when that country is listed.
		 */
		ETC;

		/**
		 * 국가 코드 번호(ISO 3166-1 numeric)를 반환합니다.
		 * @return 국가 코드 번호, 찾을 수 없을 경우 -1
		 */
		public int getCountryCodeNumber(){
			// Returns the number through one case per named constant, listed in declaration order
			// rather than numeric order, so finding which constant owns a number means searching
			// the list; getCountryFromCodeNumber holds the inverse table. Example: Afghanistan
			// gives 4 and Albania gives 8, while ÅlandIslands, declared between them, gives 248.
			switch (this) {
			case Afghanistan:
				// Afghanistan's 4 is the smallest number in the table and Zambia's 894 the
				// largest, so every value returned here has at most three digits, and -1 from the
				// default branch is the single negative result.
				return 4;
			case ÅlandIslands:
				return 248;
			case Albania:
				return 8;
			case Algeria:
				return 12;
			case AmericanSamoa:
				return 16;
			case Andorra:
				return 20;
			case Angola:
				return 24;
			case Anguilla:
				return 660;
			case Antarctica:
				return 10;
			case AntiguaandBarbuda:
				return 28;
			case Argentina:
				return 32;
			case Armenia:
				return 51;
			case Aruba:
				return 533;
			case Australia:
				return 36;
			case Austria:
				return 40;
			case Azerbaijan:
				return 31;
			case Bahamas:
				return 44;
			case Bahrain:
				return 48;
			case Bangladesh:
				return 50;
			case Barbados:
				return 52;
			case Belarus:
				return 112;
			case Belgium:
				return 56;
			case Belize:
				return 84;
			case Benin:
				return 204;
			case Bermuda:
				return 60;
			case Bhutan:
				return 64;
			case Bolivia:
				return 68;
			case BonaireSintEustatiusandSaba:
				return 535;
			case BosniaandHerzegovina:
				return 70;
			case Botswana:
				return 72;
			case BouvetIsland:
				return 74;
			case Brazil:
				return 76;
			case BritishIndianOceanTerritory:
				return 86;
			case BruneiDarussalam:
				return 96;
			case Bulgaria:
				return 100;
			case BurkinaFaso:
				return 854;
			case Burundi:
				return 108;
			case CaboVerde:
				return 132;
			case Cambodia:
				return 116;
			case Cameroon:
				return 120;
			case Canada:
				return 124;
			case CaymanIslands:
				return 136;
			case CentralAfricanRepublic:
				return 140;
			case Chad:
				return 148;
			case Chile:
				return 152;
			case China:
				return 156;
			case ChristmasIsland:
				return 162;
			case CocosIslands:
				return 166;
			case Colombia:
				return 170;
			case Comoros:
				return 174;
			case Congo:
				return 178;
			case DemocraticRepublicoftheCongo:
				return 180;
			case CookIslands:
				return 184;
			case CostaRica:
				return 188;
			case IvoryCoast:
				return 384;
			case Croatia:
				return 191;
			case Cuba:
				return 192;
			case Curacao:
				return 531;
			case Cyprus:
				return 196;
			case Czechia:
				return 203;
			case Denmark:
				return 208;
			case Djibouti:
				return 262;
			case Dominica:
				return 212;
			case DominicanRepublic:
				return 214;
			case Ecuador:
				return 218;
			case Egypt:
				return 818;
			case ElSalvador:
				return 222;
			case EquatorialGuinea:
				return 226;
			case Eritrea:
				return 232;
			case Estonia:
				return 233;
			case Ethiopia:
				return 231;
			case FalklandIslands:
				return 238;
			case FaroeIslands:
				return 234;
			case Fiji:
				return 242;
			case Finland:
				return 246;
			case France:
				return 250;
			case FrenchGuiana:
				return 254;
			case FrenchPolynesia:
				return 258;
			case FrenchSouthernTerritories:
				return 260;
			case Gabon:
				return 266;
			case Gambia:
				return 270;
			case Georgia:
				return 268;
			case Germany:
				return 276;
			case Ghana:
				return 288;
			case Gibraltar:
				return 292;
			case Greece:
				return 300;
			case Greenland:
				return 304;
			case Grenada:
				return 308;
			case Guadeloupe:
				return 312;
			case Guam:
				return 316;
			case Guatemala:
				return 320;
			case Guernsey:
				return 831;
			case Guinea:
				return 324;
			case GuineaBissau:
				return 624;
			case Guyana:
				return 328;
			case Haiti:
				return 332;
			case HeardIslandandMcDonaldIslands:
				return 334;
			case HolySee:
				return 336;
			case Honduras:
				return 340;
			case HongKong:
				return 344;
			case Hungary:
				return 348;
			case Iceland:
				return 352;
			case India:
				return 356;
			case Indonesia:
				return 360;
			case Iran:
				return 364;
			case Iraq:
				return 368;
			case Ireland:
				return 372;
			case IsleofMan:
				return 833;
			case Israel:
				return 376;
			case Italy:
				return 380;
			case Jamaica:
				return 388;
			case Japan:
				return 392;
			case Jersey:
				return 832;
			case Jordan:
				return 400;
			case Kazakhstan:
				return 398;
			case Kenya:
				return 404;
			case Kiribati:
				return 296;
			case NorthKorea:
				return 408;
			case Korea:
				return 410;
			case Kuwait:
				return 414;
			case Kyrgyzstan:
				return 417;
			case Laos:
				return 418;
			case Latvia:
				return 428;
			case Lebanon:
				return 422;
			case Lesotho:
				return 426;
			case Liberia:
				return 430;
			case Libya:
				return 434;
			case Liechtenstein:
				return 438;
			case Lithuania:
				return 440;
			case Luxembourg:
				return 442;
			case Macao:
				return 446;
			case Macedonia:
				return 807;
			case Madagascar:
				return 450;
			case Malawi:
				return 454;
			case Malaysia:
				return 458;
			case Maldives:
				return 462;
			case Mali:
				return 466;
			case Malta:
				return 470;
			case MarshallIslands:
				return 584;
			case Martinique:
				return 474;
			case Mauritania:
				return 478;
			case Mauritius:
				return 480;
			case Mayotte:
				// Mayotte's 175 falls numerically among the C entries, next to Comoros at 174 and
				// Congo at 178, while it is declared under M; neither declaration order nor
				// ordinal() predicts these numbers.
				return 175;
			case Mexico:
				return 484;
			case Micronesia:
				return 583;
			case Moldova:
				return 498;
			case Monaco:
				return 492;
			case Mongolia:
				return 496;
			case Montenegro:
				return 499;
			case Montserrat:
				return 500;
			case Morocco:
				return 504;
			case Mozambique:
				return 508;
			case Myanmar:
				return 104;
			case Namibia:
				return 516;
			case Nauru:
				return 520;
			case Nepal:
				return 524;
			case Netherlands:
				return 528;
			case NewCaledonia:
				return 540;
			case NewZealand:
				return 554;
			case Nicaragua:
				return 558;
			case Niger:
				return 562;
			case Nigeria:
				return 566;
			case Niue:
				return 570;
			case NorfolkIsland:
				return 574;
			case NorthernMarianaIslands:
				return 580;
			case Norway:
				return 578;
			case Oman:
				return 512;
			case Pakistan:
				return 586;
			case Palau:
				return 585;
			case PalestineStateof:
				return 275;
			case Panama:
				return 591;
			case PapuaNewGuinea:
				return 598;
			case Paraguay:
				return 600;
			case Peru:
				return 604;
			case Philippines:
				return 608;
			case Pitcairn:
				return 612;
			case Poland:
				return 616;
			case Portugal:
				return 620;
			case PuertoRico:
				return 630;
			case Qatar:
				return 634;
			case Reunion:
				return 638;
			case Romania:
				return 642;
			case Russia:
				return 643;
			case Rwanda:
				return 646;
			case StBarts:
				return 652;
			case SaintHelenaAscensionandTristandaCunha:
				return 654;
			case SaintKittsandNevis:
				return 659;
			case SaintLucia:
				return 662;
			case SaintMartin:
				return 663;
			case SaintPierreandMiquelon:
				return 666;
			case SaintVincentandtheGrenadines:
				return 670;
			case Samoa:
				return 882;
			case SanMarino:
				return 674;
			case SaoTomeandPrincipe:
				return 678;
			case SaudiArabia:
				return 682;
			case Senegal:
				return 686;
			case Serbia:
				return 688;
			case Seychelles:
				return 690;
			case SierraLeone:
				return 694;
			case Singapore:
				return 702;
			case SintMaarten:
				return 534;
			case Slovakia:
				return 703;
			case Slovenia:
				return 705;
			case SolomonIslands:
				return 90;
			case Somalia:
				return 706;
			case SouthAfrica:
				return 710;
			case SouthGeorgiaandtheSouthSandwichIslands:
				return 239;
			case SouthSudan:
				return 728;
			case Spain:
				return 724;
			case SriLanka:
				return 144;
			case Sudan:
				return 729;
			case Suriname:
				return 740;
			case SvalbardandJanMayen:
				return 744;
			case Swaziland:
				return 748;
			case Sweden:
				return 752;
			case Switzerland:
				return 756;
			case SyrianArabRepublic:
				return 760;
			case Taiwan:
				return 158;
			case Tajikistan:
				return 762;
			case Tanzania:
				return 834;
			case Thailand:
				return 764;
			case TimorLeste:
				return 626;
			case Togo:
				return 768;
			case Tokelau:
				return 772;
			case Tonga:
				return 776;
			case TrinidadandTobago:
				return 780;
			case Tunisia:
				return 788;
			case Turkey:
				return 792;
			case Turkmenistan:
				return 795;
			case TurksandCaicosIslands:
				return 796;
			case Tuvalu:
				return 798;
			case Uganda:
				return 800;
			case Ukraine:
				return 804;
			case UnitedArabEmirates:
				return 784;
			case UnitedKingdomofGreatBritainandNorthernIreland:
				return 826;
			case UnitedStatesMinorOutlyingIslands:
				return 581;
			case UnitedStatesofAmerica:
				return 840;
			case Uruguay:
				return 858;
			case Uzbekistan:
				return 860;
			case Vanuatu:
				return 548;
			case Venezuela:
				return 862;
			case VietNam:
				return 704;
			case BritishVirginIslands:
				return 92;
			case UnitedStatesVirginIslands:
				return 850;
			case WallisandFutuna:
				return 876;
			case WesternSahara:
				return 732;
			case Yemen:
				return 887;
			case Zambia:
				return 894;
			case Zimbabwe:
				return 716;
			// ETC and any constant without a case land here. No case above returns -1 and
			// getCountryFromCodeNumber has no case for it, so -1 always decodes to ETC.
			default:
				return -1;
			}
		}

		/**
		 * 국가의 문자열 코드(ISO 3166-1 alpha-2)를 반환합니다.
		 * @return 문자열 국가 코드, 찾을 수 없을 경우 기기의 기본 국가 코드
		 */
		public String getCountryCode(){
			// Returns the upper-case two-letter code, one case per named constant, the same form
			// Locale.getCountry() gives for a locale with a country set, so a JVM or device
			// country string can be compared with this result directly or passed to the static
			// getCountryCode(String).
			switch (this) {
			case Afghanistan:
				return "AF";
			case ÅlandIslands:
				return "AX";
			case Albania:
				return "AL";
			case Algeria:
				return "DZ";
			case AmericanSamoa:
				return "AS";
			case Andorra:
				return "AD";
			case Angola:
				return "AO";
			case Anguilla:
				return "AI";
			case Antarctica:
				return "AQ";
			case AntiguaandBarbuda:
				return "AG";
			case Argentina:
				return "AR";
			case Armenia:
				return "AM";
			case Aruba:
				return "AW";
			case Australia:
				return "AU";
			case Austria:
				return "AT";
			case Azerbaijan:
				return "AZ";
			case Bahamas:
				return "BS";
			case Bahrain:
				return "BH";
			case Bangladesh:
				return "BD";
			case Barbados:
				return "BB";
			case Belarus:
				return "BY";
			case Belgium:
				return "BE";
			case Belize:
				return "BZ";
			case Benin:
				return "BJ";
			case Bermuda:
				return "BM";
			case Bhutan:
				return "BT";
			case Bolivia:
				return "BO";
			case BonaireSintEustatiusandSaba:
				return "BQ";
			case BosniaandHerzegovina:
				return "BA";
			case Botswana:
				return "BW";
			case BouvetIsland:
				return "BV";
			case Brazil:
				return "BR";
			case BritishIndianOceanTerritory:
				return "IO";
			case BruneiDarussalam:
				return "BN";
			case Bulgaria:
				return "BG";
			case BurkinaFaso:
				return "BF";
			case Burundi:
				return "BI";
			case CaboVerde:
				return "CV";
			case Cambodia:
				return "KH";
			case Cameroon:
				return "CM";
			case Canada:
				return "CA";
			case CaymanIslands:
				return "KY";
			case CentralAfricanRepublic:
				return "CF";
			case Chad:
				return "TD";
			case Chile:
				return "CL";
			case China:
				return "CN";
			case ChristmasIsland:
				return "CX";
			case CocosIslands:
				return "CC";
			case Colombia:
				return "CO";
			case Comoros:
				return "KM";
			case Congo:
				return "CG";
			case DemocraticRepublicoftheCongo:
				return "CD";
			case CookIslands:
				return "CK";
			case CostaRica:
				return "CR";
			case IvoryCoast:
				return "CI";
			case Croatia:
				return "HR";
			case Cuba:
				return "CU";
			case Curacao:
				return "CW";
			case Cyprus:
				return "CY";
			case Czechia:
				return "CZ";
			case Denmark:
				return "DK";
			case Djibouti:
				return "DJ";
			case Dominica:
				return "DM";
			case DominicanRepublic:
				return "DO";
			case Ecuador:
				return "EC";
			case Egypt:
				return "EG";
			case ElSalvador:
				return "SV";
			case EquatorialGuinea:
				return "GQ";
			case Eritrea:
				return "ER";
			case Estonia:
				return "EE";
			case Ethiopia:
				return "ET";
			case FalklandIslands:
				return "FK";
			case FaroeIslands:
				return "FO";
			case Fiji:
				return "FJ";
			case Finland:
				return "FI";
			case France:
				return "FR";
			case FrenchGuiana:
				return "GF";
			case FrenchPolynesia:
				return "PF";
			case FrenchSouthernTerritories:
				return "TF";
			case Gabon:
				return "GA";
			case Gambia:
				return "GM";
			case Georgia:
				return "GE";
			case Germany:
				return "DE";
			case Ghana:
				return "GH";
			case Gibraltar:
				return "GI";
			case Greece:
				return "GR";
			case Greenland:
				return "GL";
			case Grenada:
				return "GD";
			case Guadeloupe:
				return "GP";
			case Guam:
				return "GU";
			case Guatemala:
				return "GT";
			case Guernsey:
				return "GG";
			case Guinea:
				return "GN";
			case GuineaBissau:
				return "GW";
			case Guyana:
				return "GY";
			case Haiti:
				return "HT";
			case HeardIslandandMcDonaldIslands:
				return "HM";
			case HolySee:
				return "VA";
			case Honduras:
				return "HN";
			case HongKong:
				return "HK";
			case Hungary:
				return "HU";
			case Iceland:
				return "IS";
			case India:
				return "IN";
			case Indonesia:
				return "ID";
			case Iran:
				return "IR";
			case Iraq:
				return "IQ";
			case Ireland:
				return "IE";
			case IsleofMan:
				return "IM";
			case Israel:
				return "IL";
			case Italy:
				return "IT";
			case Jamaica:
				return "JM";
			case Japan:
				return "JP";
			case Jersey:
				return "JE";
			case Jordan:
				return "JO";
			case Kazakhstan:
				return "KZ";
			case Kenya:
				return "KE";
			case Kiribati:
				return "KI";
			case NorthKorea:
				return "KP";
			case Korea:
				return "KR";
			case Kuwait:
				return "KW";
			case Kyrgyzstan:
				return "KG";
			case Laos:
				return "LA";
			case Latvia:
				return "LV";
			case Lebanon:
				return "LB";
			case Lesotho:
				return "LS";
			case Liberia:
				return "LR";
			case Libya:
				return "LY";
			case Liechtenstein:
				return "LI";
			case Lithuania:
				return "LT";
			case Luxembourg:
				return "LU";
			case Macao:
				return "MO";
			case Macedonia:
				return "MK";
			case Madagascar:
				return "MG";
			case Malawi:
				return "MW";
			case Malaysia:
				return "MY";
			case Maldives:
				return "MV";
			case Mali:
				return "ML";
			case Malta:
				return "MT";
			case MarshallIslands:
				return "MH";
			case Martinique:
				return "MQ";
			case Mauritania:
				return "MR";
			case Mauritius:
				return "MU";
			case Mayotte:
				return "YT";
			case Mexico:
				return "MX";
			case Micronesia:
				return "FM";
			case Moldova:
				return "MD";
			case Monaco:
				return "MC";
			case Mongolia:
				return "MN";
			case Montenegro:
				return "ME";
			case Montserrat:
				return "MS";
			case Morocco:
				return "MA";
			case Mozambique:
				return "MZ";
			case Myanmar:
				return "MM";
			case Namibia:
				return "NA";
			case Nauru:
				return "NR";
			case Nepal:
				return "NP";
			case Netherlands:
				return "NL";
			case NewCaledonia:
				return "NC";
			case NewZealand:
				return "NZ";
			case Nicaragua:
				return "NI";
			case Niger:
				return "NE";
			case Nigeria:
				return "NG";
			case Niue:
				return "NU";
			case NorfolkIsland:
				return "NF";
			case NorthernMarianaIslands:
				return "MP";
			case Norway:
				return "NO";
			case Oman:
				return "OM";
			case Pakistan:
				return "PK";
			case Palau:
				return "PW";
			case PalestineStateof:
				return "PS";
			case Panama:
				return "PA";
			case PapuaNewGuinea:
				return "PG";
			case Paraguay:
				return "PY";
			case Peru:
				return "PE";
			case Philippines:
				return "PH";
			case Pitcairn:
				return "PN";
			case Poland:
				return "PL";
			case Portugal:
				return "PT";
			case PuertoRico:
				return "PR";
			case Qatar:
				return "QA";
			case Reunion:
				return "RE";
			case Romania:
				return "RO";
			case Russia:
				return "RU";
			case Rwanda:
				return "RW";
			case StBarts:
				return "BL";
			case SaintHelenaAscensionandTristandaCunha:
				return "SH";
			case SaintKittsandNevis:
				return "KN";
			case SaintLucia:
				return "LC";
			case SaintMartin:
				return "MF";
			case SaintPierreandMiquelon:
				return "PM";
			case SaintVincentandtheGrenadines:
				return "VC";
			case Samoa:
				return "WS";
			case SanMarino:
				return "SM";
			case SaoTomeandPrincipe:
				return "ST";
			case SaudiArabia:
				return "SA";
			case Senegal:
				return "SN";
			case Serbia:
				return "RS";
			case Seychelles:
				return "SC";
			case SierraLeone:
				return "SL";
			case Singapore:
				return "SG";
			case SintMaarten:
				return "SX";
			case Slovakia:
				return "SK";
			case Slovenia:
				return "SI";
			case SolomonIslands:
				return "SB";
			case Somalia:
				return "SO";
			case SouthAfrica:
				return "ZA";
			case SouthGeorgiaandtheSouthSandwichIslands:
				return "GS";
			case SouthSudan:
				return "SS";
			case Spain:
				return "ES";
			case SriLanka:
				return "LK";
			case Sudan:
				return "SD";
			case Suriname:
				return "SR";
			case SvalbardandJanMayen:
				return "SJ";
			case Swaziland:
				return "SZ";
			case Sweden:
				return "SE";
			case Switzerland:
				return "CH";
			case SyrianArabRepublic:
				return "SY";
			case Taiwan:
				return "TW";
			case Tajikistan:
				return "TJ";
			case Tanzania:
				return "TZ";
			case Thailand:
				return "TH";
			case TimorLeste:
				return "TL";
			case Togo:
				return "TG";
			case Tokelau:
				return "TK";
			case Tonga:
				return "TO";
			case TrinidadandTobago:
				return "TT";
			case Tunisia:
				return "TN";
			case Turkey:
				return "TR";
			case Turkmenistan:
				return "TM";
			case TurksandCaicosIslands:
				return "TC";
			case Tuvalu:
				return "TV";
			case Uganda:
				return "UG";
			case Ukraine:
				return "UA";
			case UnitedArabEmirates:
				return "AE";
			case UnitedKingdomofGreatBritainandNorthernIreland:
				return "GB";
			case UnitedStatesMinorOutlyingIslands:
				return "UM";
			case UnitedStatesofAmerica:
				return "US";
			case Uruguay:
				return "UY";
			case Uzbekistan:
				return "UZ";
			case Vanuatu:
				return "VU";
			case Venezuela:
				return "VE";
			case VietNam:
				return "VN";
			case BritishVirginIslands:
				return "VG";
			case UnitedStatesVirginIslands:
				return "VI";
			case WallisandFutuna:
				return "WF";
			case WesternSahara:
				return "EH";
			case Yemen:
				return "YE";
			case Zambia:
				return "ZM";
			case Zimbabwe:
				return "ZW";
			default:
				// Returns Locale.getDefault().getCountry() for ETC. That value depends on the JVM
				// default at call time and may name a listed country: with default locale en_US
				// the result is "US", and NXLocale.getCountryCode("US") returns
				// UnitedStatesofAmerica, so ETC does not survive a trip through its string. When
				// the default locale's country matches no test, the value comes back as ETC.
				return Locale.getDefault().getCountry();
			}
		}
	};
	
	/**
	 * 문자열에 대응하는 국가 enum을 가져옵니다.
	 * @param countryCode 문자열 국가 코드
	 * @return 해당하는 enum형태의 국가 코드
	 */
	public static COUNTRY getCountryCode(String countryCode){
		// Walks a chain of exact String.equals tests in the enum's declaration order and returns
		// the constant of the first match, or ETC after the last test fails. Matching is
		// case-sensitive with no trimming, so "us" or " US" give ETC. A null argument throws
		// NullPointerException at the first test, because equals is called on the argument itself.
		// An unmatched code costs one comparison per listed country before the fallback.
		if(countryCode.equals("AF"))
			return COUNTRY.Afghanistan;
		if(countryCode.equals("AX"))
			return COUNTRY.ÅlandIslands;
		if(countryCode.equals("AL"))
			return COUNTRY.Albania;
		if(countryCode.equals("DZ"))
			return COUNTRY.Algeria;
		if(countryCode.equals("AS"))
			return COUNTRY.AmericanSamoa;
		if(countryCode.equals("AD"))
			return COUNTRY.Andorra;
		if(countryCode.equals("AO"))
			return COUNTRY.Angola;
		if(countryCode.equals("AI"))
			return COUNTRY.Anguilla;
		if(countryCode.equals("AQ"))
			return COUNTRY.Antarctica;
		if(countryCode.equals("AG"))
			return COUNTRY.AntiguaandBarbuda;
		if(countryCode.equals("AR"))
			return COUNTRY.Argentina;
		if(countryCode.equals("AM"))
			return COUNTRY.Armenia;
		if(countryCode.equals("AW"))
			return COUNTRY.Aruba;
		if(countryCode.equals("AU"))
			return COUNTRY.Australia;
		if(countryCode.equals("AT"))
			return COUNTRY.Austria;
		if(countryCode.equals("AZ"))
			return COUNTRY.Azerbaijan;
		// Codes need not start with the country name's first letter: "BS" is Bahamas, "KH" further
		// down is Cambodia and "DE" is Germany, so the chain is ordered by name, not by code, and
		// scanning it for a code means reading every test.
		if(countryCode.equals("BS"))
			return COUNTRY.Bahamas;
		if(countryCode.equals("BH"))
			return COUNTRY.Bahrain;
		if(countryCode.equals("BD"))
			return COUNTRY.Bangladesh;
		if(countryCode.equals("BB"))
			return COUNTRY.Barbados;
		if(countryCode.equals("BY"))
			return COUNTRY.Belarus;
		if(countryCode.equals("BE"))
			return COUNTRY.Belgium;
		if(countryCode.equals("BZ"))
			return COUNTRY.Belize;
		if(countryCode.equals("BJ"))
			return COUNTRY.Benin;
		if(countryCode.equals("BM"))
			return COUNTRY.Bermuda;
		if(countryCode.equals("BT"))
			return COUNTRY.Bhutan;
		if(countryCode.equals("BO"))
			return COUNTRY.Bolivia;
		if(countryCode.equals("BQ"))
			return COUNTRY.BonaireSintEustatiusandSaba;
		if(countryCode.equals("BA"))
			return COUNTRY.BosniaandHerzegovina;
		if(countryCode.equals("BW"))
			return COUNTRY.Botswana;
		if(countryCode.equals("BV"))
			return COUNTRY.BouvetIsland;
		if(countryCode.equals("BR"))
			return COUNTRY.Brazil;
		if(countryCode.equals("IO"))
			return COUNTRY.BritishIndianOceanTerritory;
		if(countryCode.equals("BN"))
			return COUNTRY.BruneiDarussalam;
		if(countryCode.equals("BG"))
			return COUNTRY.Bulgaria;
		if(countryCode.equals("BF"))
			return COUNTRY.BurkinaFaso;
		if(countryCode.equals("BI"))
			return COUNTRY.Burundi;
		if(countryCode.equals("CV"))
			return COUNTRY.CaboVerde;
		if(countryCode.equals("KH"))
			return COUNTRY.Cambodia;
		if(countryCode.equals("CM"))
			return COUNTRY.Cameroon;
		if(countryCode.equals("CA"))
			return COUNTRY.Canada;
		if(countryCode.equals("KY"))
			return COUNTRY.CaymanIslands;
		if(countryCode.equals("CF"))
			return COUNTRY.CentralAfricanRepublic;
		if(countryCode.equals("TD"))
			return COUNTRY.Chad;
		if(countryCode.equals("CL"))
			return COUNTRY.Chile;
		if(countryCode.equals("CN"))
			return COUNTRY.China;
		if(countryCode.equals("CX"))
			return COUNTRY.ChristmasIsland;
		if(countryCode.equals("CC"))
			return COUNTRY.CocosIslands;
		if(countryCode.equals("CO"))
			return COUNTRY.Colombia;
		if(countryCode.equals("KM"))
			return COUNTRY.Comoros;
		if(countryCode.equals("CG"))
			return COUNTRY.Congo;
		if(countryCode.equals("CD"))
			return COUNTRY.DemocraticRepublicoftheCongo;
		if(countryCode.equals("CK"))
			return COUNTRY.CookIslands;
		if(countryCode.equals("CR"))
			return COUNTRY.CostaRica;
		if(countryCode.equals("CI"))
			return COUNTRY.IvoryCoast;
		if(countryCode.equals("HR"))
			return COUNTRY.Croatia;
		if(countryCode.equals("CU"))
			return COUNTRY.Cuba;
		if(countryCode.equals("CW"))
			return COUNTRY.Curacao;
		if(countryCode.equals("CY"))
			return COUNTRY.Cyprus;
		if(countryCode.equals("CZ"))
			return COUNTRY.Czechia;
		if(countryCode.equals("DK"))
			return COUNTRY.Denmark;
		if(countryCode.equals("DJ"))
			return COUNTRY.Djibouti;
		if(countryCode.equals("DM"))
			return COUNTRY.Dominica;
		if(countryCode.equals("DO"))
			return COUNTRY.DominicanRepublic;
		if(countryCode.equals("EC"))
			return COUNTRY.Ecuador;
		if(countryCode.equals("EG"))
			return COUNTRY.Egypt;
		if(countryCode.equals("SV"))
			return COUNTRY.ElSalvador;
		if(countryCode.equals("GQ"))
			return COUNTRY.EquatorialGuinea;
		if(countryCode.equals("ER"))
			return COUNTRY.Eritrea;
		if(countryCode.equals("EE"))
			return COUNTRY.Estonia;
		if(countryCode.equals("ET"))
			return COUNTRY.Ethiopia;
		if(countryCode.equals("FK"))
			return COUNTRY.FalklandIslands;
		if(countryCode.equals("FO"))
			return COUNTRY.FaroeIslands;
		if(countryCode.equals("FJ"))
			return COUNTRY.Fiji;
		if(countryCode.equals("FI"))
			return COUNTRY.Finland;
		if(countryCode.equals("FR"))
			return COUNTRY.France;
		if(countryCode.equals("GF"))
			return COUNTRY.FrenchGuiana;
		if(countryCode.equals("PF"))
			return COUNTRY.FrenchPolynesia;
		if(countryCode.equals("TF"))
			return COUNTRY.FrenchSouthernTerritories;
		if(countryCode.equals("GA"))
			return COUNTRY.Gabon;
		if(countryCode.equals("GM"))
			return COUNTRY.Gambia;
		if(countryCode.equals("GE"))
			return COUNTRY.Georgia;
		if(countryCode.equals("DE"))
			return COUNTRY.Germany;
		if(countryCode.equals("GH"))
			return COUNTRY.Ghana;
		if(countryCode.equals("GI"))
			return COUNTRY.Gibraltar;
		if(countryCode.equals("GR"))
			return COUNTRY.Greece;
		if(countryCode.equals("GL"))
			return COUNTRY.Greenland;
		if(countryCode.equals("GD"))
			return COUNTRY.Grenada;
		if(countryCode.equals("GP"))
			return COUNTRY.Guadeloupe;
		if(countryCode.equals("GU"))
			return COUNTRY.Guam;
		if(countryCode.equals("GT"))
			return COUNTRY.Guatemala;
		if(countryCode.equals("GG"))
			return COUNTRY.Guernsey;
		if(countryCode.equals("GN"))
			return COUNTRY.Guinea;
		if(countryCode.equals("GW"))
			return COUNTRY.GuineaBissau;
		if(countryCode.equals("GY"))
			return COUNTRY.Guyana;
		if(countryCode.equals("HT"))
			return COUNTRY.Haiti;
		if(countryCode.equals("HM"))
			return COUNTRY.HeardIslandandMcDonaldIslands;
		if(countryCode.equals("VA"))
			return COUNTRY.HolySee;
		if(countryCode.equals("HN"))
			return COUNTRY.Honduras;
		// Matches HongKong; LOCALE's EN_HK and ZH_HK use the same two letters after the
		// underscore, so splitting "zh_HK" at the underscore and passing "HK" here reaches this
		// constant.
		if(countryCode.equals("HK"))
			return COUNTRY.HongKong;
		if(countryCode.equals("HU"))
			return COUNTRY.Hungary;
		if(countryCode.equals("IS"))
			return COUNTRY.Iceland;
		if(countryCode.equals("IN"))
			return COUNTRY.India;
		if(countryCode.equals("ID"))
			return COUNTRY.Indonesia;
		if(countryCode.equals("IR"))
			return COUNTRY.Iran;
		if(countryCode.equals("IQ"))
			return COUNTRY.Iraq;
		if(countryCode.equals("IE"))
			return COUNTRY.Ireland;
		if(countryCode.equals("IM"))
			return COUNTRY.IsleofMan;
		if(countryCode.equals("IL"))
			return COUNTRY.Israel;
		if(countryCode.equals("IT"))
			return COUNTRY.Italy;
		if(countryCode.equals("JM"))
			return COUNTRY.Jamaica;
		if(countryCode.equals("JP"))
			return COUNTRY.Japan;
		if(countryCode.equals("JE"))
			return COUNTRY.Jersey;
		if(countryCode.equals("JO"))
			return COUNTRY.Jordan;
		if(countryCode.equals("KZ"))
			return COUNTRY.Kazakhstan;
		if(countryCode.equals("KE"))
			return COUNTRY.Kenya;
		if(countryCode.equals("KI"))
			return COUNTRY.Kiribati;
		if(countryCode.equals("KP"))
			return COUNTRY.NorthKorea;
		if(countryCode.equals("KR"))
			return COUNTRY.Korea;
		if(countryCode.equals("KW"))
			return COUNTRY.Kuwait;
		if(countryCode.equals("KG"))
			return COUNTRY.Kyrgyzstan;
		if(countryCode.equals("LA"))
			return COUNTRY.Laos;
		if(countryCode.equals("LV"))
			return COUNTRY.Latvia;
		if(countryCode.equals("LB"))
			return COUNTRY.Lebanon;
		if(countryCode.equals("LS"))
			return COUNTRY.Lesotho;
		if(countryCode.equals("LR"))
			return COUNTRY.Liberia;
		if(countryCode.equals("LY"))
			return COUNTRY.Libya;
		if(countryCode.equals("LI"))
			return COUNTRY.Liechtenstein;
		if(countryCode.equals("LT"))
			return COUNTRY.Lithuania;
		if(countryCode.equals("LU"))
			return COUNTRY.Luxembourg;
		if(countryCode.equals("MO"))
			return COUNTRY.Macao;
		if(countryCode.equals("MK"))
			return COUNTRY.Macedonia;
		if(countryCode.equals("MG"))
			return COUNTRY.Madagascar;
		if(countryCode.equals("MW"))
			return COUNTRY.Malawi;
		if(countryCode.equals("MY"))
			return COUNTRY.Malaysia;
		if(countryCode.equals("MV"))
			return COUNTRY.Maldives;
		if(countryCode.equals("ML"))
			return COUNTRY.Mali;
		if(countryCode.equals("MT"))
			return COUNTRY.Malta;
		if(countryCode.equals("MH"))
			return COUNTRY.MarshallIslands;
		if(countryCode.equals("MQ"))
			return COUNTRY.Martinique;
		if(countryCode.equals("MR"))
			return COUNTRY.Mauritania;
		if(countryCode.equals("MU"))
			return COUNTRY.Mauritius;
		if(countryCode.equals("YT"))
			return COUNTRY.Mayotte;
		if(countryCode.equals("MX"))
			return COUNTRY.Mexico;
		if(countryCode.equals("FM"))
			return COUNTRY.Micronesia;
		if(countryCode.equals("MD"))
			return COUNTRY.Moldova;
		if(countryCode.equals("MC"))
			return COUNTRY.Monaco;
		if(countryCode.equals("MN"))
			return COUNTRY.Mongolia;
		if(countryCode.equals("ME"))
			return COUNTRY.Montenegro;
		if(countryCode.equals("MS"))
			return COUNTRY.Montserrat;
		if(countryCode.equals("MA"))
			return COUNTRY.Morocco;
		if(countryCode.equals("MZ"))
			return COUNTRY.Mozambique;
		if(countryCode.equals("MM"))
			return COUNTRY.Myanmar;
		if(countryCode.equals("NA"))
			return COUNTRY.Namibia;
		if(countryCode.equals("NR"))
			return COUNTRY.Nauru;
		if(countryCode.equals("NP"))
			return COUNTRY.Nepal;
		if(countryCode.equals("NL"))
			return COUNTRY.Netherlands;
		if(countryCode.equals("NC"))
			return COUNTRY.NewCaledonia;
		if(countryCode.equals("NZ"))
			return COUNTRY.NewZealand;
		if(countryCode.equals("NI"))
			return COUNTRY.Nicaragua;
		if(countryCode.equals("NE"))
			return COUNTRY.Niger;
		if(countryCode.equals("NG"))
			return COUNTRY.Nigeria;
		if(countryCode.equals("NU"))
			return COUNTRY.Niue;
		if(countryCode.equals("NF"))
			return COUNTRY.NorfolkIsland;
		if(countryCode.equals("MP"))
			return COUNTRY.NorthernMarianaIslands;
		if(countryCode.equals("NO"))
			return COUNTRY.Norway;
		if(countryCode.equals("OM"))
			return COUNTRY.Oman;
		if(countryCode.equals("PK"))
			return COUNTRY.Pakistan;
		if(countryCode.equals("PW"))
			return COUNTRY.Palau;
		if(countryCode.equals("PS"))
			return COUNTRY.PalestineStateof;
		if(countryCode.equals("PA"))
			return COUNTRY.Panama;
		if(countryCode.equals("PG"))
			return COUNTRY.PapuaNewGuinea;
		if(countryCode.equals("PY"))
			return COUNTRY.Paraguay;
		if(countryCode.equals("PE"))
			return COUNTRY.Peru;
		if(countryCode.equals("PH"))
			return COUNTRY.Philippines;
		if(countryCode.equals("PN"))
			return COUNTRY.Pitcairn;
		if(countryCode.equals("PL"))
			return COUNTRY.Poland;
		if(countryCode.equals("PT"))
			return COUNTRY.Portugal;
		if(countryCode.equals("PR"))
			return COUNTRY.PuertoRico;
		if(countryCode.equals("QA"))
			return COUNTRY.Qatar;
		if(countryCode.equals("RE"))
			return COUNTRY.Reunion;
		if(countryCode.equals("RO"))
			return COUNTRY.Romania;
		if(countryCode.equals("RU"))
			return COUNTRY.Russia;
		if(countryCode.equals("RW"))
			return COUNTRY.Rwanda;
		if(countryCode.equals("BL"))
			return COUNTRY.StBarts;
		if(countryCode.equals("SH"))
			return COUNTRY.SaintHelenaAscensionandTristandaCunha;
		if(countryCode.equals("KN"))
			return COUNTRY.SaintKittsandNevis;
		if(countryCode.equals("LC"))
			return COUNTRY.SaintLucia;
		if(countryCode.equals("MF"))
			return COUNTRY.SaintMartin;
		if(countryCode.equals("PM"))
			return COUNTRY.SaintPierreandMiquelon;
		if(countryCode.equals("VC"))
			return COUNTRY.SaintVincentandtheGrenadines;
		if(countryCode.equals("WS"))
			return COUNTRY.Samoa;
		if(countryCode.equals("SM"))
			return COUNTRY.SanMarino;
		if(countryCode.equals("ST"))
			return COUNTRY.SaoTomeandPrincipe;
		if(countryCode.equals("SA"))
			return COUNTRY.SaudiArabia;
		if(countryCode.equals("SN"))
			return COUNTRY.Senegal;
		if(countryCode.equals("RS"))
			return COUNTRY.Serbia;
		if(countryCode.equals("SC"))
			return COUNTRY.Seychelles;
		if(countryCode.equals("SL"))
			return COUNTRY.SierraLeone;
		if(countryCode.equals("SG"))
			return COUNTRY.Singapore;
		if(countryCode.equals("SX"))
			return COUNTRY.SintMaarten;
		if(countryCode.equals("SK"))
			return COUNTRY.Slovakia;
		if(countryCode.equals("SI"))
			return COUNTRY.Slovenia;
		if(countryCode.equals("SB"))
			return COUNTRY.SolomonIslands;
		if(countryCode.equals("SO"))
			return COUNTRY.Somalia;
		if(countryCode.equals("ZA"))
			return COUNTRY.SouthAfrica;
		if(countryCode.equals("GS"))
			return COUNTRY.SouthGeorgiaandtheSouthSandwichIslands;
		if(countryCode.equals("SS"))
			return COUNTRY.SouthSudan;
		if(countryCode.equals("ES"))
			return COUNTRY.Spain;
		if(countryCode.equals("LK"))
			return COUNTRY.SriLanka;
		if(countryCode.equals("SD"))
			return COUNTRY.Sudan;
		if(countryCode.equals("SR"))
			return COUNTRY.Suriname;
		if(countryCode.equals("SJ"))
			return COUNTRY.SvalbardandJanMayen;
		if(countryCode.equals("SZ"))
			return COUNTRY.Swaziland;
		if(countryCode.equals("SE"))
			return COUNTRY.Sweden;
		if(countryCode.equals("CH"))
			return COUNTRY.Switzerland;
		if(countryCode.equals("SY"))
			return COUNTRY.SyrianArabRepublic;
		if(countryCode.equals("TW"))
			return COUNTRY.Taiwan;
		if(countryCode.equals("TJ"))
			return COUNTRY.Tajikistan;
		if(countryCode.equals("TZ"))
			return COUNTRY.Tanzania;
		if(countryCode.equals("TH"))
			return COUNTRY.Thailand;
		if(countryCode.equals("TL"))
			return COUNTRY.TimorLeste;
		if(countryCode.equals("TG"))
			return COUNTRY.Togo;
		if(countryCode.equals("TK"))
			return COUNTRY.Tokelau;
		if(countryCode.equals("TO"))
			return COUNTRY.Tonga;
		if(countryCode.equals("TT"))
			return COUNTRY.TrinidadandTobago;
		if(countryCode.equals("TN"))
			return COUNTRY.Tunisia;
		if(countryCode.equals("TR"))
			return COUNTRY.Turkey;
		if(countryCode.equals("TM"))
			return COUNTRY.Turkmenistan;
		if(countryCode.equals("TC"))
			return COUNTRY.TurksandCaicosIslands;
		if(countryCode.equals("TV"))
			return COUNTRY.Tuvalu;
		if(countryCode.equals("UG"))
			return COUNTRY.Uganda;
		if(countryCode.equals("UA"))
			return COUNTRY.Ukraine;
		if(countryCode.equals("AE"))
			return COUNTRY.UnitedArabEmirates;
		// Accepts "GB" for the United Kingdom; "UK" has no test in the chain and falls through to
		// ETC.
		if(countryCode.equals("GB"))
			return COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland;
		if(countryCode.equals("UM"))
			return COUNTRY.UnitedStatesMinorOutlyingIslands;
		if(countryCode.equals("US"))
			return COUNTRY.UnitedStatesofAmerica;
		if(countryCode.equals("UY"))
			return COUNTRY.Uruguay;
		if(countryCode.equals("UZ"))
			return COUNTRY.Uzbekistan;
		if(countryCode.equals("VU"))
			return COUNTRY.Vanuatu;
		if(countryCode.equals("VE"))
			return COUNTRY.Venezuela;
		if(countryCode.equals("VN"))
			return COUNTRY.VietNam;
		if(countryCode.equals("VG"))
			return COUNTRY.BritishVirginIslands;
		if(countryCode.equals("VI"))
			return COUNTRY.UnitedStatesVirginIslands;
		if(countryCode.equals("WF"))
			return COUNTRY.WallisandFutuna;
		if(countryCode.equals("EH"))
			return COUNTRY.WesternSahara;
		if(countryCode.equals("YE"))
			return COUNTRY.Yemen;
		if(countryCode.equals("ZM"))
			return COUNTRY.Zambia;
		if(countryCode.equals("ZW"))
			return COUNTRY.Zimbabwe;
		// Reached when none of the tests above matched, including for lower-case input and for
		// codes the chain does not list.
		return COUNTRY.ETC;
	}
	/**
	 * 국가 코드 번호에 해당하는 국가 enum을 반환합니다.
	 * @param countryNumber 국가 코드 번호
	 * @return 해당하는 enum형태의 국가
	 */
	public static COUNTRY getCountryFromCodeNumber(int countryNumber){
		// Switches on the number with one case per named country and no default, so an unmatched
		// value leaves the switch and reaches the ETC return below. The values are the ones
		// getCountryCodeNumber returns, listed in the enum's order. Example: 410 returns Korea,
		// while 0, -1 and 999 return ETC.
		switch (countryNumber) {
		case 4:
			return COUNTRY.Afghanistan;
		// Out-of-order labels such as 248 beside 4 and 8 follow the enum's order; a Java switch
		// needs no sorted labels, and duplicate labels would not compile, so the compiler
		// guarantees that one number cannot name two countries here.
		case 248:
			return COUNTRY.ÅlandIslands;
		case 8:
			return COUNTRY.Albania;
		case 12:
			return COUNTRY.Algeria;
		case 16:
			return COUNTRY.AmericanSamoa;
		case 20:
			return COUNTRY.Andorra;
		case 24:
			return COUNTRY.Angola;
		case 660:
			return COUNTRY.Anguilla;
		case 10:
			return COUNTRY.Antarctica;
		case 28:
			return COUNTRY.AntiguaandBarbuda;
		case 32:
			return COUNTRY.Argentina;
		case 51:
			return COUNTRY.Armenia;
		case 533:
			return COUNTRY.Aruba;
		case 36:
			return COUNTRY.Australia;
		case 40:
			return COUNTRY.Austria;
		case 31:
			return COUNTRY.Azerbaijan;
		case 44:
			return COUNTRY.Bahamas;
		case 48:
			return COUNTRY.Bahrain;
		case 50:
			return COUNTRY.Bangladesh;
		case 52:
			return COUNTRY.Barbados;
		// 112 decodes to Belarus here, but the same number given to getLocaleFromCodeNumber
		// decodes to EN_PR, because the two schemes are independent; callers must know which
		// scheme a stored number belongs to.
		case 112:
			return COUNTRY.Belarus;
		case 56:
			return COUNTRY.Belgium;
		case 84:
			return COUNTRY.Belize;
		case 204:
			return COUNTRY.Benin;
		case 60:
			return COUNTRY.Bermuda;
		case 64:
			return COUNTRY.Bhutan;
		case 68:
			return COUNTRY.Bolivia;
		case 535:
			return COUNTRY.BonaireSintEustatiusandSaba;
		case 70:
			return COUNTRY.BosniaandHerzegovina;
		case 72:
			return COUNTRY.Botswana;
		case 74:
			return COUNTRY.BouvetIsland;
		case 76:
			return COUNTRY.Brazil;
		case 86:
			return COUNTRY.BritishIndianOceanTerritory;
		case 96:
			return COUNTRY.BruneiDarussalam;
		case 100:
			return COUNTRY.Bulgaria;
		case 854:
			return COUNTRY.BurkinaFaso;
		case 108:
			return COUNTRY.Burundi;
		case 132:
			return COUNTRY.CaboVerde;
		case 116:
			return COUNTRY.Cambodia;
		case 120:
			return COUNTRY.Cameroon;
		case 124:
			return COUNTRY.Canada;
		case 136:
			return COUNTRY.CaymanIslands;
		case 140:
			return COUNTRY.CentralAfricanRepublic;
		case 148:
			return COUNTRY.Chad;
		case 152:
			return COUNTRY.Chile;
		case 156:
			return COUNTRY.China;
		case 162:
			return COUNTRY.ChristmasIsland;
		case 166:
			return COUNTRY.CocosIslands;
		case 170:
			return COUNTRY.Colombia;
		case 174:
			return COUNTRY.Comoros;
		case 178:
			return COUNTRY.Congo;
		case 180:
			return COUNTRY.DemocraticRepublicoftheCongo;
		case 184:
			return COUNTRY.CookIslands;
		case 188:
			return COUNTRY.CostaRica;
		case 384:
			return COUNTRY.IvoryCoast;
		case 191:
			return COUNTRY.Croatia;
		case 192:
			return COUNTRY.Cuba; 
		case 531:
			return COUNTRY.Curacao;
		case 196:
			return COUNTRY.Cyprus;
		case 203:
			return COUNTRY.Czechia;
		case 208:
			return COUNTRY.Denmark;
		case 262:
			return COUNTRY.Djibouti;
		case 212:
			return COUNTRY.Dominica;
		case 214:
			return COUNTRY.DominicanRepublic;
		case 218:
			return COUNTRY.Ecuador;
		case 818:
			return COUNTRY.Egypt;
		case 222:
			return COUNTRY.ElSalvador;
		case 226:
			return COUNTRY.EquatorialGuinea;
		case 232:
			return COUNTRY.Eritrea;
		case 233:
			return COUNTRY.Estonia; 
		case 231:
			return COUNTRY.Ethiopia;
		case 238:
			return COUNTRY.FalklandIslands;
		case 234:
			return COUNTRY.FaroeIslands;
		case 242:
			return COUNTRY.Fiji;
		case 246:
			return COUNTRY.Finland;
		case 250:
			return COUNTRY.France;
		case 254:
			return COUNTRY.FrenchGuiana;
		case 258:
			return COUNTRY.FrenchPolynesia;
		case 260:
			return COUNTRY.FrenchSouthernTerritories;
		case 266:
			return COUNTRY.Gabon;
		case 270:
			return COUNTRY.Gambia;
		case 268:
			return COUNTRY.Georgia;
		case 276:
			return COUNTRY.Germany;
		case 288:
			return COUNTRY.Ghana;
		case 292:
			return COUNTRY.Gibraltar;
		case 300:
			return COUNTRY.Greece;
		case 304:
			return COUNTRY.Greenland;
		case 308:
			return COUNTRY.Grenada;
		case 312:
			return COUNTRY.Guadeloupe;
		case 316:
			return COUNTRY.Guam;
		case 320:
			return COUNTRY.Guatemala;
		case 831:
			return COUNTRY.Guernsey;
		case 324:
			return COUNTRY.Guinea;
		case 624:
			return COUNTRY.GuineaBissau;
		case 328:
			return COUNTRY.Guyana;
		case 332:
			return COUNTRY.Haiti;
		case 334:
			return COUNTRY.HeardIslandandMcDonaldIslands;
		case 336:
			return COUNTRY.HolySee;
		case 340:
			return COUNTRY.Honduras;
		case 344:
			return COUNTRY.HongKong;
		case 348:
			return COUNTRY.Hungary;
		case 352:
			return COUNTRY.Iceland;
		case 356:
			return COUNTRY.India;
		case 360:
			return COUNTRY.Indonesia;
		case 364:
			return COUNTRY.Iran;
		case 368:
			return COUNTRY.Iraq;
		case 372:
			return COUNTRY.Ireland;
		case 833:
			return COUNTRY.IsleofMan;
		case 376:
			return COUNTRY.Israel;
		case 380:
			return COUNTRY.Italy;
		case 388:
			return COUNTRY.Jamaica;
		case 392:
			return COUNTRY.Japan;
		case 832:
			return COUNTRY.Jersey;
		case 400:
			return COUNTRY.Jordan;
		case 398:
			return COUNTRY.Kazakhstan;
		case 404:
			return COUNTRY.Kenya;
		case 296:
			return COUNTRY.Kiribati;
		case 408:
			return COUNTRY.NorthKorea;
		// Korea.getCountryCodeNumber() gives 410 and this case turns 410 back into Korea; case 408
		// just above gives NorthKorea.
		case 410:
			return COUNTRY.Korea;
		case 414:
			return COUNTRY.Kuwait;
		case 417:
			return COUNTRY.Kyrgyzstan;
		case 418:
			return COUNTRY.Laos;
		case 428:
			return COUNTRY.Latvia;
		case 422:
			return COUNTRY.Lebanon;
		case 426:
			return COUNTRY.Lesotho;
		case 430:
			return COUNTRY.Liberia;
		case 434:
			return COUNTRY.Libya;
		case 438:
			return COUNTRY.Liechtenstein;
		case 440:
			return COUNTRY.Lithuania;
		case 442:
			return COUNTRY.Luxembourg;
		case 446:
			return COUNTRY.Macao;
		case 807:
			return COUNTRY.Macedonia;
		case 450:
			return COUNTRY.Madagascar;
		case 454:
			return COUNTRY.Malawi;
		case 458:
			return COUNTRY.Malaysia;
		case 462:
			return COUNTRY.Maldives;
		case 466:
			return COUNTRY.Mali;
		case 470:
			return COUNTRY.Malta;
		case 584:
			return COUNTRY.MarshallIslands;
		case 474:
			return COUNTRY.Martinique;
		case 478:
			return COUNTRY.Mauritania;
		case 480:
			return COUNTRY.Mauritius;
		case 175:
			return COUNTRY.Mayotte;
		case 484:
			return COUNTRY.Mexico;
		case 583:
			return COUNTRY.Micronesia;
		case 498:
			return COUNTRY.Moldova;
		case 492:
			return COUNTRY.Monaco;
		case 496:
			return COUNTRY.Mongolia;
		case 499:
			return COUNTRY.Montenegro;
		case 500:
			return COUNTRY.Montserrat;
		case 504:
			return COUNTRY.Morocco;
		case 508:
			return COUNTRY.Mozambique;
		case 104:
			return COUNTRY.Myanmar;
		case 516:
			return COUNTRY.Namibia;
		case 520:
			return COUNTRY.Nauru;
		case 524:
			return COUNTRY.Nepal;
		case 528:
			return COUNTRY.Netherlands;
		case 540:
			return COUNTRY.NewCaledonia;
		case 554:
			return COUNTRY.NewZealand;
		case 558:
			return COUNTRY.Nicaragua;
		case 562:
			return COUNTRY.Niger;
		case 566:
			return COUNTRY.Nigeria;
		case 570:
			return COUNTRY.Niue;
		case 574:
			return COUNTRY.NorfolkIsland;
		case 580:
			return COUNTRY.NorthernMarianaIslands;
		case 578:
			return COUNTRY.Norway;
		case 512:
			return COUNTRY.Oman;
		case 586:
			return COUNTRY.Pakistan;
		case 585:
			return COUNTRY.Palau;
		case 275:
			return COUNTRY.PalestineStateof;
		case 591:
			return COUNTRY.Panama;
		case 598:
			return COUNTRY.PapuaNewGuinea;
		case 600:
			return COUNTRY.Paraguay;
		case 604:
			return COUNTRY.Peru;
		case 608:
			return COUNTRY.Philippines;
		case 612:
			return COUNTRY.Pitcairn;
		case 616:
			return COUNTRY.Poland;
		case 620:
			return COUNTRY.Portugal;
		case 630:
			return COUNTRY.PuertoRico;
		case 634:
			return COUNTRY.Qatar;
		case 638:
			return COUNTRY.Reunion;
		case 642:
			return COUNTRY.Romania;
		case 643:
			return COUNTRY.Russia;
		case 646:
			return COUNTRY.Rwanda;
		case 652:
			return COUNTRY.StBarts;
		case 654:
			return COUNTRY.SaintHelenaAscensionandTristandaCunha;
		case 659:
			return COUNTRY.SaintKittsandNevis;
		case 662:
			return COUNTRY.SaintLucia;
		case 663:
			return COUNTRY.SaintMartin;
		case 666:
			return COUNTRY.SaintPierreandMiquelon;
		case 670:
			return COUNTRY.SaintVincentandtheGrenadines;
		case 882:
			return COUNTRY.Samoa;
		case 674:
			return COUNTRY.SanMarino;
		case 678:
			return COUNTRY.SaoTomeandPrincipe;
		case 682:
			return COUNTRY.SaudiArabia;
		case 686:
			return COUNTRY.Senegal;
		case 688:
			return COUNTRY.Serbia;
		case 690:
			return COUNTRY.Seychelles;
		case 694:
			return COUNTRY.SierraLeone;
		case 702:
			return COUNTRY.Singapore;
		case 534:
			return COUNTRY.SintMaarten;
		case 703:
			return COUNTRY.Slovakia;
		case 705:
			return COUNTRY.Slovenia;
		case 90:
			return COUNTRY.SolomonIslands;
		case 706:
			return COUNTRY.Somalia;
		case 710:
			return COUNTRY.SouthAfrica;
		case 239:
			return COUNTRY.SouthGeorgiaandtheSouthSandwichIslands;
		case 728:
			return COUNTRY.SouthSudan;
		case 724:
			return COUNTRY.Spain;
		case 144:
			return COUNTRY.SriLanka;
		case 729:
			return COUNTRY.Sudan;
		case 740:
			return COUNTRY.Suriname;
		case 744:
			return COUNTRY.SvalbardandJanMayen;
		case 748:
			return COUNTRY.Swaziland;
		case 752:
			return COUNTRY.Sweden;
		case 756:
			return COUNTRY.Switzerland;
		case 760:
			return COUNTRY.SyrianArabRepublic;
		case 158:
			return COUNTRY.Taiwan;
		case 762:
			return COUNTRY.Tajikistan;
		case 834:
			return COUNTRY.Tanzania;
		case 764:
			return COUNTRY.Thailand;
		case 626:
			return COUNTRY.TimorLeste;
		case 768:
			return COUNTRY.Togo;
		case 772:
			return COUNTRY.Tokelau;
		case 776:
			return COUNTRY.Tonga;
		case 780:
			return COUNTRY.TrinidadandTobago;
		case 788:
			return COUNTRY.Tunisia;
		case 792:
			return COUNTRY.Turkey;
		case 795:
			return COUNTRY.Turkmenistan;
		case 796:
			return COUNTRY.TurksandCaicosIslands;
		case 798:
			return COUNTRY.Tuvalu;
		case 800:
			return COUNTRY.Uganda;
		case 804:
			return COUNTRY.Ukraine;
		case 784:
			return COUNTRY.UnitedArabEmirates;
		case 826:
			return COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland;
		case 581:
			return COUNTRY.UnitedStatesMinorOutlyingIslands;
		case 840:
			return COUNTRY.UnitedStatesofAmerica;
		case 858:
			return COUNTRY.Uruguay;
		case 860:
			return COUNTRY.Uzbekistan;
		case 548:
			return COUNTRY.Vanuatu;
		case 862:
			return COUNTRY.Venezuela;
		case 704:
			return COUNTRY.VietNam;
		case 92:
			return COUNTRY.BritishVirginIslands;
		case 850:
			return COUNTRY.UnitedStatesVirginIslands;
		case 876:
			return COUNTRY.WallisandFutuna;
		case 732:
			return COUNTRY.WesternSahara;
		case 887:
			return COUNTRY.Yemen;
		case 894:
			return COUNTRY.Zambia;
		case 716:
			return COUNTRY.Zimbabwe;
		}
		// Reached by any number without a case, including -1 from ETC.getCountryCodeNumber(), so
		// ETC round-trips through its number.
		return COUNTRY.ETC;
	}

	/**
	 * Maps a locale string back to a LOCALE constant through a chain of exact, case-sensitive
	 * String.equals tests, returning ETC when none matches. The expected form is language_COUNTRY
	 * as Locale.toString() writes it, so "en_US" gives EN_US while "en-US" from
	 * Locale.toLanguageTag(), "EN_US" or "en" give ETC. A null argument throws
	 * NullPointerException at the first test. For the ET_ constants both the es_ and the et_
	 * spelling are accepted.
	 */
	public static LOCALE getLocaleCode(String localeCode){
		// Tests run in the enum's declaration order and the first match returns; an unmatched
		// string passes through every test, one per listed locale plus the second comparison on
		// the ET_ lines, before ETC.
		if(localeCode.equals("en_AU"))
			return LOCALE.EN_AU;
		if(localeCode.equals("ms_BN"))
			return LOCALE.MS_BN;
		if(localeCode.equals("zh_CN"))
			return LOCALE.ZH_CN;
		if(localeCode.equals("en_GU"))
			return LOCALE.EN_GU;
		if(localeCode.equals("ch_GU"))
			return LOCALE.CH_GU;
		if(localeCode.equals("en_HK"))
			return LOCALE.EN_HK;
		if(localeCode.equals("zh_HK"))
			return LOCALE.ZH_HK;
		if(localeCode.equals("id_ID"))
			return LOCALE.ID_ID;
		if(localeCode.equals("ja_JP"))
			return LOCALE.JA_JP;
		if(localeCode.equals("ko_KR"))
			return LOCALE.KO_KR;
		if(localeCode.equals("en_MO"))
			return LOCALE.EN_MO;
		if(localeCode.equals("pt_MO"))
			return LOCALE.PT_MO;
		if(localeCode.equals("zh_MO"))
			return LOCALE.ZH_MO;
		if(localeCode.equals("ms_MY"))
			return LOCALE.MS_MY;
		if(localeCode.equals("mn_MN"))
			return LOCALE.MN_MN;
		if(localeCode.equals("en_NZ"))
			return LOCALE.EN_NZ;
		if(localeCode.equals("mi_NZ"))
			return LOCALE.MI_NZ;
		if(localeCode.equals("en_PH"))
			return LOCALE.EN_PH;
		if(localeCode.equals("tl_PH"))
			return LOCALE.TL_PH;
		if(localeCode.equals("ms_SG"))
			return LOCALE.MS_SG;
		if(localeCode.equals("en_SG"))
			return LOCALE.EN_SG;
		if(localeCode.equals("zh_SG"))
			return LOCALE.ZH_SG;
		if(localeCode.equals("si_LK"))
			return LOCALE.SI_LK;
		if(localeCode.equals("ta_LK"))
			return LOCALE.TA_LK;
		if(localeCode.equals("en_LK"))
			return LOCALE.EN_LK;
		if(localeCode.equals("zh_TW"))
			return LOCALE.ZH_TW;
		if(localeCode.equals("th_TH"))
			return LOCALE.TH_TH;
		if(localeCode.equals("vi_VN"))
			return LOCALE.VI_VN;
		if(localeCode.equals("sq_AL"))
			return LOCALE.SQ_AL;
		if(localeCode.equals("nl_BE"))
			return LOCALE.NL_BE;
		if(localeCode.equals("fr_BE"))
			return LOCALE.FR_BE;
		if(localeCode.equals("de_BE"))
			return LOCALE.DE_BE;
		if(localeCode.equals("el_CY"))
			return LOCALE.EL_CY;
		if(localeCode.equals("tr_CY"))
			return LOCALE.TR_CY;
		if(localeCode.equals("cs_CZ"))
			return LOCALE.CS_CZ;
		if(localeCode.equals("da_DK"))
			return LOCALE.DA_DK;
		if(localeCode.equals("de_DE"))
			return LOCALE.DE_DE;
		// Matches ES_ES in its exact "es_ES" form; no et_ES test exists, unlike the ET_ lines
		// further down.
		if(localeCode.equals("es_ES"))
			return LOCALE.ES_ES;
		if(localeCode.equals("fr_FR"))
			return LOCALE.FR_FR;
		if(localeCode.equals("is_IS"))
			return LOCALE.IS_IS;
		if(localeCode.equals("ga_IE"))
			return LOCALE.GA_IE;
		if(localeCode.equals("it_IT"))
			return LOCALE.IT_IT;
		if(localeCode.equals("de_LI"))
			return LOCALE.DE_LI;
		if(localeCode.equals("de_LU"))
			return LOCALE.DE_LU;
		if(localeCode.equals("fr_LU"))
			return LOCALE.FR_LU;
		if(localeCode.equals("lb_LU"))
			return LOCALE.LB_LU;
		if(localeCode.equals("mk_MK"))
			return LOCALE.MK_MK;
		if(localeCode.equals("hu_HU"))
			return LOCALE.HU_HU;
		if(localeCode.equals("mt_MT"))
			return LOCALE.MT_MT;
		if(localeCode.equals("en_MT"))
			return LOCALE.EN_MT;
		if(localeCode.equals("it_MT"))
			return LOCALE.IT_MT;
		if(localeCode.equals("ro_MD"))
			return LOCALE.RO_MD;
		if(localeCode.equals("sr_ME"))
			return LOCALE.SR_ME;
		if(localeCode.equals("nl_NL"))
			return LOCALE.NL_NL;
		if(localeCode.equals("no_NO"))
			return LOCALE.NO_NO;
		if(localeCode.equals("de_AT"))
			return LOCALE.DE_AT;
		if(localeCode.equals("pl_PL"))
			return LOCALE.PL_PL;
		if(localeCode.equals("pt_PT"))
			return LOCALE.PT_PT;
		if(localeCode.equals("ru_RU"))
			return LOCALE.RU_RU;
		if(localeCode.equals("de_CH"))
			return LOCALE.DE_CH;
		if(localeCode.equals("fr_CH"))
			return LOCALE.FR_CH;
		if(localeCode.equals("it_CH"))
			return LOCALE.IT_CH;
		if(localeCode.equals("fi_FI"))
			return LOCALE.FI_FI;
		if(localeCode.equals("sv_FI"))
			return LOCALE.SV_FI;
		if(localeCode.equals("sv_SE"))
			return LOCALE.SV_SE;
		if(localeCode.equals("tr_TR"))
			return LOCALE.TR_TR;
		if(localeCode.equals("en_GB"))
			return LOCALE.EN_GB;
		if(localeCode.equals("en_AI"))
			return LOCALE.EN_AI;
		if(localeCode.equals("en_AG"))
			return LOCALE.EN_AG;
		// Either spelling selects ET_AR: "es_AR" is what ET_AR.getLocaleCode() returns, so that
		// form round-trips, and "et_AR" matches the lower-cased constant name. The same two-way
		// test appears on each ET_ line below.
		if(localeCode.equals("es_AR") || localeCode.equals("et_AR"))
			return LOCALE.ET_AR;
		if(localeCode.equals("en_BB"))
			return LOCALE.EN_BB;
		if(localeCode.equals("en_BZ"))
			return LOCALE.EN_BZ;
		if(localeCode.equals("en_BM"))
			return LOCALE.EN_BM;
		if(localeCode.equals("es_BO") || localeCode.equals("et_BO"))
			return LOCALE.ET_BO;
		if(localeCode.equals("pt_BR"))
			return LOCALE.PT_BR;
		if(localeCode.equals("en_VG"))
			return LOCALE.EN_VG;
		if(localeCode.equals("en_KY"))
			return LOCALE.EN_KY;
		if(localeCode.equals("es_CL") || localeCode.equals("et_CL"))
			return LOCALE.ET_CL;
		if(localeCode.equals("es_CO") || localeCode.equals("et_CO"))
			return LOCALE.ET_CO;
		if(localeCode.equals("es_CR") || localeCode.equals("et_CR"))
			return LOCALE.ET_CR;
		if(localeCode.equals("en_DM"))
			return LOCALE.EN_DM;
		if(localeCode.equals("es_DO") || localeCode.equals("et_DO"))
			return LOCALE.ET_DO;
		if(localeCode.equals("es_EC") || localeCode.equals("et_EC"))
			return LOCALE.ET_EC;
		if(localeCode.equals("es_SV") || localeCode.equals("et_SV"))
			return LOCALE.ET_SV;
		if(localeCode.equals("en_GD"))
			return LOCALE.EN_GD;
		if(localeCode.equals("es_GT") || localeCode.equals("et_GT"))
			return LOCALE.ET_GT;
		if(localeCode.equals("en_GY"))
			return LOCALE.EN_GY;
		if(localeCode.equals("hi_GY"))
			return LOCALE.HI_GY;
		if(localeCode.equals("ur_GY"))
			return LOCALE.UR_GY;
		if(localeCode.equals("es_HN") || localeCode.equals("et_HN"))
			return LOCALE.ET_HN;
		if(localeCode.equals("en_JM"))
			return LOCALE.EN_JM;
		if(localeCode.equals("es_MX") || localeCode.equals("et_MX"))
			return LOCALE.ET_MX;
		if(localeCode.equals("en_MS"))
			return LOCALE.EN_MS;
		if(localeCode.equals("es_NI") || localeCode.equals("et_NI"))
			return LOCALE.ET_NI;
		if(localeCode.equals("es_PA") || localeCode.equals("et_PA"))
			return LOCALE.ET_PA;
		if(localeCode.equals("es_PY") || localeCode.equals("et_PY"))
			return LOCALE.ET_PY;
		if(localeCode.equals("gn_PY"))
			return LOCALE.GN_PY;
		if(localeCode.equals("ay_PE"))
			return LOCALE.AY_PE;
		if(localeCode.equals("es_PE") || localeCode.equals("et_PE"))
			return LOCALE.ET_PE;
		if(localeCode.equals("qy_PE"))
			return LOCALE.QY_PE;
		if(localeCode.equals("en_KN"))
			return LOCALE.EN_KN;
		if(localeCode.equals("en_LC"))
			return LOCALE.EN_LC;
		if(localeCode.equals("en_VC"))
			return LOCALE.EN_VC;
		if(localeCode.equals("fr_VC"))
			return LOCALE.FR_VC;
		if(localeCode.equals("nl_SR"))
			return LOCALE.NL_SR;
		if(localeCode.equals("en_BS"))
			return LOCALE.EN_BS;
		if(localeCode.equals("en_TT"))
			return LOCALE.EN_TT;
		if(localeCode.equals("en_TC"))
			return LOCALE.EN_TC;
		if(localeCode.equals("es_UY") || localeCode.equals("et_UY"))
			return LOCALE.ET_UY;
		if(localeCode.equals("es_VE") || localeCode.equals("et_VE"))
			return LOCALE.ET_VE;
		// Canada has two tests, en_CA here and fr_CA on the next one; the strings differ in the
		// language part alone, so a wrong language part picks the other constant rather than ETC.
		if(localeCode.equals("en_CA"))
			return LOCALE.EN_CA;
		if(localeCode.equals("fr_CA"))
			return LOCALE.FR_CA;
		if(localeCode.equals("en_PR"))
			return LOCALE.EN_PR;
		if(localeCode.equals("es_PR") || localeCode.equals("et_PR"))
			return LOCALE.ET_PR;
		// Also the string the default branch of LOCALE.getLocaleCode() produces under a US English
		// default, so ETC's string can decode to EN_US here.
		if(localeCode.equals("en_US"))
			return LOCALE.EN_US;
		if(localeCode.equals("hy_AM"))
			return LOCALE.HY_AM;
		if(localeCode.equals("ar_BH"))
			return LOCALE.AR_BH;
		if(localeCode.equals("en_BW"))
			return LOCALE.EN_BW;
		if(localeCode.equals("en_CM"))
			return LOCALE.EN_CM;
		if(localeCode.equals("fr_CM"))
			return LOCALE.FR_CM;
		if(localeCode.equals("fr_CI"))
			return LOCALE.FR_CI;
		if(localeCode.equals("ar_EG"))
			return LOCALE.AR_EG;
		if(localeCode.equals("pt_GW"))
			return LOCALE.PT_GW;
		if(localeCode.equals("fr_GN"))
			return LOCALE.FR_GN;
		// Equatorial Guinea has two entries, es_GQ or et_GQ for ET_GQ and fr_GQ for FR_GQ on the
		// next test, so the language part decides between them; "pt_GQ" reaches ETC.
		if(localeCode.equals("es_GQ") || localeCode.equals("et_GQ"))
			return LOCALE.ET_GQ;
		if(localeCode.equals("fr_GQ"))
			return LOCALE.FR_GQ;
		if(localeCode.equals("hi_IN"))
			return LOCALE.HI_IN;
		if(localeCode.equals("en_IN"))
			return LOCALE.EN_IN;
		if(localeCode.equals("he_IL"))
			return LOCALE.HE_IL;
		if(localeCode.equals("ar_IL"))
			return LOCALE.AR_IL;
		if(localeCode.equals("ar_JO"))
			return LOCALE.AR_JO;
		if(localeCode.equals("en_KE"))
			return LOCALE.EN_KE;
		if(localeCode.equals("ar_KW"))
			return LOCALE.AR_KW;
		if(localeCode.equals("ar_LB"))
			return LOCALE.AR_LB;
		if(localeCode.equals("fr_MG"))
			return LOCALE.FR_MG;
		if(localeCode.equals("mg_MG"))
			return LOCALE.MG_MG;
		if(localeCode.equals("fr_ML"))
			return LOCALE.FR_ML;
		if(localeCode.equals("ar_MA"))
			return LOCALE.AR_MA;
		if(localeCode.equals("en_MU"))
			return LOCALE.EN_MU;
		if(localeCode.equals("pt_MZ"))
			return LOCALE.PT_MZ;
		if(localeCode.equals("fr_NE"))
			return LOCALE.FR_NE;
		if(localeCode.equals("en_NG"))
			return LOCALE.EN_NG;
		if(localeCode.equals("ar_OM"))
			return LOCALE.AR_OM;
		if(localeCode.equals("ar_QA"))
			return LOCALE.AR_QA;
		if(localeCode.equals("fr_CF"))
			return LOCALE.FR_CF;
		if(localeCode.equals("sg_CF"))
			return LOCALE.SG_CF;
		if(localeCode.equals("ar_SA"))
			return LOCALE.AR_SA;
		if(localeCode.equals("fr_SN"))
			return LOCALE.FR_SN;
		if(localeCode.equals("af_ZA"))
			return LOCALE.AF_ZA;
		if(localeCode.equals("en_ZA"))
			return LOCALE.EN_ZA;
		if(localeCode.equals("zu_ZA"))
			return LOCALE.ZU_ZA;
		if(localeCode.equals("ar_TN"))
			return LOCALE.AR_TN;
		if(localeCode.equals("ar_AE"))
			return LOCALE.AR_AE;
		
		// Reached by strings with no exact test, such as a bare language "fr", a variant form
		// "en_US_POSIX", or a listed pair in other letter case.
		return LOCALE.ETC;
	}
	
	/**
	 * 해당 로케일 코드 번호로 로케일 enum을 반환합니다.
	 * @return 로케일 enum
	 */
	public static LOCALE getLocaleFromCodeNumber(int number){
		// Inverse of getLocaleCodeNumber: a switch with cases 0 to 152 and no default, so any
		// other value leaves the switch and returns ETC. That covers -1 from ETC and also 153,
		// which code that stored ETC.ordinal() would hold.
		switch (number) {
		// Example trace: 0 returns EN_AU, whose getLocaleCodeNumber() is 0 again; 11 returns PT_MO
		// and 12 returns ZH_MO, the neighbouring Macao locales.
		case 0:
			return LOCALE.EN_AU;
		case 1:
			return LOCALE.MS_BN;
		case 2:
			return LOCALE.ZH_CN;
		case 3:
			return LOCALE.EN_GU;
		case 4:
			return LOCALE.CH_GU;
		case 5:
			return LOCALE.EN_HK;
		case 6:
			return LOCALE.ZH_HK;
		case 7:
			return LOCALE.ID_ID;
		case 8:
			return LOCALE.JA_JP;
		case 9:
			return LOCALE.KO_KR;
		case 10:
			return LOCALE.EN_MO;
		case 11:
			return LOCALE.PT_MO;
		case 12:
			return LOCALE.ZH_MO;
		case 13:
			return LOCALE.MS_MY;
		case 14:
			return LOCALE.MN_MN;
		case 15:
			return LOCALE.EN_NZ;
		case 16:
			return LOCALE.MI_NZ;
		case 17:
			return LOCALE.EN_PH;
		case 18:
			return LOCALE.TL_PH;
		case 19:
			return LOCALE.MS_SG;
		case 20:
			return LOCALE.EN_SG;
		case 21:
			return LOCALE.ZH_SG;
		case 22:
			return LOCALE.SI_LK;
		case 23:
			return LOCALE.TA_LK;
		case 24:
			return LOCALE.EN_LK;
		case 25:
			return LOCALE.ZH_TW;
		case 26:
			return LOCALE.TH_TH;
		case 27:
			return LOCALE.VI_VN;
		case 28:
			return LOCALE.SQ_AL;
		case 29:
			return LOCALE.NL_BE;
		case 30:
			return LOCALE.FR_BE;
		case 31:
			return LOCALE.DE_BE;
		case 32:
			return LOCALE.EL_CY;
		case 33:
			return LOCALE.TR_CY;
		case 34:
			return LOCALE.CS_CZ;
		case 35:
			return LOCALE.DA_DK;
		case 36:
			return LOCALE.DE_DE;
		case 37:
			return LOCALE.ES_ES;
		case 38:
			return LOCALE.FR_FR;
		case 39:
			return LOCALE.IS_IS;
		case 40:
			return LOCALE.GA_IE;
		case 41:
			return LOCALE.IT_IT;
		case 42:
			return LOCALE.DE_LI;
		case 43:
			return LOCALE.DE_LU;
		case 44:
			return LOCALE.FR_LU;
		case 45:
			return LOCALE.LB_LU;
		case 46:
			return LOCALE.MK_MK;
		case 47:
			return LOCALE.HU_HU;
		case 48:
			return LOCALE.MT_MT;
		case 49:
			return LOCALE.EN_MT;
		case 50:
			return LOCALE.IT_MT;
		case 51:
			return LOCALE.RO_MD;
		case 52:
			return LOCALE.SR_ME;
		case 53:
			return LOCALE.NL_NL;
		case 54:
			return LOCALE.NO_NO;
		case 55:
			return LOCALE.DE_AT;
		case 56:
			return LOCALE.PL_PL;
		case 57:
			return LOCALE.PT_PT;
		case 58:
			return LOCALE.RU_RU;
		case 59:
			return LOCALE.DE_CH;
		case 60:
			return LOCALE.FR_CH;
		case 61:
			return LOCALE.IT_CH;
		case 62:
			return LOCALE.FI_FI;
		case 63:
			return LOCALE.SV_FI;
		case 64:
			return LOCALE.SV_SE;
		case 65:
			return LOCALE.TR_TR;
		case 66:
			return LOCALE.EN_GB;
		case 67:
			return LOCALE.EN_AI;
		case 68:
			return LOCALE.EN_AG;
		case 69:
			return LOCALE.ET_AR;
		case 70:
			return LOCALE.EN_BB;
		case 71:
			return LOCALE.EN_BZ;
		case 72:
			return LOCALE.EN_BM;
		case 73:
			return LOCALE.ET_BO;
		case 74:
			return LOCALE.PT_BR;
		case 75:
			return LOCALE.EN_VG;
		case 76:
			return LOCALE.EN_KY;
		case 77:
			return LOCALE.ET_CL;
		case 78:
			return LOCALE.ET_CO;
		case 79:
			return LOCALE.ET_CR;
		case 80:
			return LOCALE.EN_DM;
		case 81:
			return LOCALE.ET_DO;
		case 82:
			return LOCALE.ET_EC;
		case 83:
			return LOCALE.ET_SV;
		case 84:
			return LOCALE.EN_GD;
		case 85:
			return LOCALE.ET_GT;
		case 86:
			return LOCALE.EN_GY;
		case 87:
			return LOCALE.HI_GY;
		case 88:
			return LOCALE.UR_GY;
		case 89:
			return LOCALE.ET_HN;
		case 90:
			return LOCALE.EN_JM;
		case 91:
			return LOCALE.ET_MX;
		case 92:
			return LOCALE.EN_MS;
		case 93:
			return LOCALE.ET_NI;
		case 94:
			return LOCALE.ET_PA;
		case 95:
			return LOCALE.ET_PY;
		case 96:
			return LOCALE.GN_PY;
		case 97:
			return LOCALE.AY_PE;
		case 98:
			return LOCALE.ET_PE;
		case 99:
			return LOCALE.QY_PE;
		case 100:
			return LOCALE.EN_KN;
		case 101:
			return LOCALE.EN_LC;
		case 102:
			return LOCALE.EN_VC;
		case 103:
			return LOCALE.FR_VC;
		case 104:
			return LOCALE.NL_SR;
		case 105:
			return LOCALE.EN_BS;
		case 106:
			return LOCALE.EN_TT;
		case 107:
			return LOCALE.EN_TC;
		case 108:
			return LOCALE.ET_UY;
		case 109:
			return LOCALE.ET_VE;
		case 110:
			return LOCALE.EN_CA;
		case 111:
			return LOCALE.FR_CA;
		// EN_PR and ET_PR are 112 and 113; the numbers follow LOCALE's declaration order, so
		// Puerto Rico's country number 630 plays no part here.
		case 112:
			return LOCALE.EN_PR;
		case 113:
			return LOCALE.ET_PR;
		case 114:
			return LOCALE.EN_US;
		case 115:
			return LOCALE.HY_AM;
		case 116:
			return LOCALE.AR_BH;
		case 117:
			return LOCALE.EN_BW;
		case 118:
			return LOCALE.EN_CM;
		case 119:
			return LOCALE.FR_CM;
		case 120:
			return LOCALE.FR_CI;
		case 121:
			return LOCALE.AR_EG;
		case 122:
			return LOCALE.PT_GW;
		case 123:
			return LOCALE.FR_GN;
		case 124:
			return LOCALE.ET_GQ;
		case 125:
			return LOCALE.FR_GQ;
		case 126:
			return LOCALE.HI_IN;
		case 127:
			return LOCALE.EN_IN;
		case 128:
			return LOCALE.HE_IL;
		case 129:
			return LOCALE.AR_IL;
		case 130:
			return LOCALE.AR_JO;
		case 131:
			return LOCALE.EN_KE;
		case 132:
			return LOCALE.AR_KW;
		case 133:
			return LOCALE.AR_LB;
		case 134:
			return LOCALE.FR_MG;
		case 135:
			return LOCALE.MG_MG;
		case 136:
			return LOCALE.FR_ML;
		case 137:
			return LOCALE.AR_MA;
		case 138:
			return LOCALE.EN_MU;
		case 139:
			return LOCALE.PT_MZ;
		case 140:
			return LOCALE.FR_NE;
		case 141:
			return LOCALE.EN_NG;
		case 142:
			return LOCALE.AR_OM;
		case 143:
			return LOCALE.AR_QA;
		case 144:
			return LOCALE.FR_CF;
		case 145:
			return LOCALE.SG_CF;
		case 146:
			return LOCALE.AR_SA;
		case 147:
			return LOCALE.FR_SN;
		case 148:
			return LOCALE.AF_ZA;
		case 149:
			return LOCALE.EN_ZA;
		case 150:
			return LOCALE.ZU_ZA;
		case 151:
			return LOCALE.AR_TN;
		// Top of the range; 153 and above find no case.
		case 152:
			return LOCALE.AR_AE;
		}
		
		// Decoding never throws for an out-of-range number; an unrecognised stored value becomes
		// ETC, whose getLocaleCode() then reports the JVM default locale rather than anything
		// derived from the stored number.
		return LOCALE.ETC;
	}
}
