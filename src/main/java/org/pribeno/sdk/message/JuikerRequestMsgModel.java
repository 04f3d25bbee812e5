/*
 * Holds one outgoing message: content, filename, extInfo, type and a JuikerMessageAttribute. The
 * attribute is kept out of JSON by @JsonIgnore, and its flags are written as the packed integer
 * customizeBits instead.
 */
package org.pribeno.sdk.message;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.pribeno.im.IM20JsonMapping;

@Getter
@Setter
public class JuikerRequestMsgModel {
    private String msgContent;
    private String filename;
    private String extInfo;
    private int msgType;
    @Setter(AccessLevel.NONE)
    private Integer customizeBits;
    @JsonIgnore
    private JuikerMessageAttribute msgAttribute;

    /**
     * Storing the attribute also stores its packed bits, which is the only way customizeBits gets
     * set; a null attribute throws NullPointerException.
     */
    public void setMsgAttribute(JuikerMessageAttribute msgAttribute) {
        this.msgAttribute = msgAttribute;
        this.customizeBits = msgAttribute.transferActionBits();
    }


    /**
     * Rebuilds the attribute by unpacking the mapping's customizeBits into a new
     * JuikerMessageAttribute.
     */
    @NonNull
    protected JuikerRequestMsgModel initWithMapping(@NonNull IM20JsonMapping mapping) {
        this.msgContent = mapping.getMsgContent();
        this.filename = mapping.getFilename();
        this.extInfo = mapping.getExtInfo();
        this.msgType = mapping.getMsgType();
        this.msgAttribute = new JuikerMessageAttribute().transferActionAttribute(mapping.getCustomizeBits());
        return this;
    }
}
