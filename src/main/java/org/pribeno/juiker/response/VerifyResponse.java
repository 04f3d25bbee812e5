/*
 * Model of a verify reply with public fields: returnCode goes through the constructor and Jackson
 * assigns the other properties directly to the fields. It carries server endpoints, SIP
 * credentials, account identity, MVPN settings and contact restrictions. Two nested beans hold
 * structured parts: CallFeedbackRate for the paired rate lists and JoinedCompany for each
 * enterprise the user has joined.
 */
package org.pribeno.juiker.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class VerifyResponse extends Response {
    public int lastMsgId;

    public String storageApiServer;

    public String xmppServer;
    public String xmppApiServer;

    public String sipServer;
    public String sipApiServer;
    public String sipPassword;
    public String status;
    public String userID;
    public String[] company;
    public String uuid;

    public String uploadLimit;

    public String mvpnAccessNumber;
    public String mvpnGroup;
    public CallFeedbackRate feedbackRate;

    public boolean whiteList;
    public List<String> denyContactsStr;
    public List<JoinedCompany> joinedCompanies;
    public List<String> exitCodeList;
    public List<String> overseasCallList;

    /**
     * Only returnCode passes through the constructor; the other properties are assigned to the
     * public fields after the object exists.
     */
    public VerifyResponse(@JsonProperty("returnCode")int returnCode){
        super(returnCode);
    }

    /**
     * Keeps rateTime and rateValue as two separate lists in package-private fields, so code
     * outside this package reaches them only through the accessors; nothing here ties their
     * lengths together.
     */
    static public class CallFeedbackRate{
        List<Integer> rateTime;
        List<Float> rateValue;

        public List<Integer> getRateTime() {
            return rateTime;
        }

        public List<Float> getRateValue() {
            return rateValue;
        }

        public void setRateTime(List<Integer> rateTime) {
            this.rateTime = rateTime;
        }

        public void setRateValue(List<Float> rateValue) {
            this.rateValue = rateValue;
        }
    }

    static public class JoinedCompany {
        String enterpriseID;//加入的企業，由企業管理者自由命名之ID
        /**
         * The explicit property name keeps the JSON key IM_ID bound to this field and to its
         * getter and setter.
         */
        @JsonProperty("IM_ID")
		String IM_ID;//於Juiker Enterprise系統中自動產生之企業ID
        Map<String, String> names;//企業之自由命名，Key值為語系；Value為名稱

        public String getEnterpriseID() {
            return enterpriseID;
        }

        public String getIM_ID() {
            return IM_ID;
        }

        public Map<String, String> getNames() {
            return names;
        }

        public void setEnterpriseID(String enterpriseID) {
            this.enterpriseID = enterpriseID;
        }

        public void setIM_ID(String IM_ID) {
            this.IM_ID = IM_ID;
        }

        public void setNames(Map<String, String> names) {
            this.names = names;
        }
    }
}
