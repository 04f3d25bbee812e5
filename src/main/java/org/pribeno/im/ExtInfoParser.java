/*
 * Adds, reads or removes a reply entry in a message's JSON extension data by parsing the string
 * into an IM20JsonMapping, editing it, and returning either the mapping or its re-serialized JSON.
 * A JuikerReplyModel is stored as its own JSON string inside that mapping.
 */
package org.pribeno.im;

import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.message.JuikerReplyModel;

public class ExtInfoParser {
    /**
     * A null model leaves the parsed mapping as it was; the input string is not checked for null
     * or empty here.
     */
    public IM20JsonMapping addJuikerReplyDatatoMapping(String strjson, JuikerReplyModel juikerReplyModel){
        IM20JsonMapping jsonMapping = new IM20JsonMapping(strjson);
        String juikerReplyStr;
        if(juikerReplyModel != null){
            juikerReplyStr = juikerReplyModel.toJson();
            jsonMapping.setExtInfoReply(juikerReplyStr);
        }
        return jsonMapping ;
    }

    public String addJuikerReplyDatatoString(String strjson, JuikerReplyModel juikerReplyModel) {
        IM20JsonMapping jsonMapping = new IM20JsonMapping(strjson);
        String juikerReplyStr;
        if(juikerReplyModel != null){
            juikerReplyStr = juikerReplyModel.toJson();
            jsonMapping.setExtInfoReply(juikerReplyStr);
        }
        return jsonMapping.toJson() ;
    }

    /**
     * Null or empty input gives an empty string without parsing.
     */
    public String getJuikerReplyDatatoString(String strjson) {
        if(Guava.Strings.isNullOrEmpty(strjson)) {
            return "";
        }
        IM20JsonMapping jsonMapping = new IM20JsonMapping(strjson);
        return jsonMapping.getExtInfoReply() ;
    }

    /**
     * Null or empty input yields a newly constructed empty mapping instead of a parsed one.
     */
    public IM20JsonMapping removeJuikerReplyDatatoMapping(String strjson){
        if(Guava.Strings.isNullOrEmpty(strjson) == false) {
            IM20JsonMapping jsonMapping = new IM20JsonMapping(strjson);
            jsonMapping.removeExtInfoReply();
            return jsonMapping;
        } else {
            return new IM20JsonMapping();
        }
    }

    /**
     * Null or empty input returns an empty string; otherwise the reply entry is removed and the
     * rest is serialized back.
     */
    public String removeJuikerReplyDatatoString(String strjson) {
        if(Guava.Strings.isNullOrEmpty(strjson)) {
            return "";
        }
        IM20JsonMapping jsonMapping = new IM20JsonMapping(strjson);
        jsonMapping.removeExtInfoReply();
        return jsonMapping.toJson();
    }
}
