/*
 * Models a scheduled message by adding send timing, a message ID, and channel and group IDs to the
 * content model. initWithMapping reads the timing and ID from the outer mapping. It then parses
 * that mapping's msgContent as a second mapping that supplies the channels and the message list.
 */
package org.pribeno.sdk.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NonNull;

import org.pribeno.im.IM20JsonMapping;

@Data
public class JuikerScheduleMsgModel extends JuikerMsgContentModel {
    private long timeToSend;
    private long sendTime;
    private String msgID;
    private String chID;
    private String groupID;

    @NonNull
    protected JuikerScheduleMsgModel initWithMapping(@NonNull IM20JsonMapping mapping) {
        this.timeToSend = mapping.getTimeToSend();
        this.sendTime = mapping.getSendTime();
        this.msgID = mapping.getMsgID();
        // msgContent carries the scheduled request as nested JSON
        IM20JsonMapping jsonMapping = new IM20JsonMapping(mapping.getMsgContent());
        this.chIDs = jsonMapping.getChIDs();
        this.chID = jsonMapping.getChID();
        this.groupID = jsonMapping.getGroupID();

        List<Map<String, Object>> maps = jsonMapping.getMessages();
        List<JuikerRequestMsgModel> msgModelList = new ArrayList<>();
        // If there is no messages list, messages becomes an empty list, not null.
        if (maps != null) {
            for (Map<String, Object> m : maps) {
                // Each element map is wrapped and turned into a request model, which restores its
                // flags from customizeBits.
                IM20JsonMapping requestMsgMapping = new IM20JsonMapping(m);
                JuikerRequestMsgModel model = new JuikerRequestMsgModel();
                model.initWithMapping(requestMsgMapping);
                msgModelList.add(model);
            }
        }
        this.messages = msgModelList;
        return this;
    }
}
