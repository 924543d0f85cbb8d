package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXToyGameInfoResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        public String title;//사용자에게 설정 값이 떵~ 하고 표시 되는 게임 타이틀 
        public List<String> grbField;
        public String company;// grb에 제출할 게임 제공 업체명 
        public String tel;// grb에 제출할 게임 제공업체 번호 
        public String companyNo;// grb에 제출할 사업자번호 
        public int grbRating;// grb에 제출할 등급값 0, 12, 15, 18 
    }

    public ResultSet result;


    public NXToyGameInfoResult(){
        this(0, "");
    }

    public NXToyGameInfoResult(int errorCode, String errorText){
        this(errorCode, errorText, "");
    }

    public NXToyGameInfoResult(int errorCode, String errorText, String errorDetail){
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetGameInfo.getValue());
        result = new ResultSet();
    }
}
