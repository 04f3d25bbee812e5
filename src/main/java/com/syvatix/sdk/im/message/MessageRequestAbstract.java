/*
 * Base type for message requests, holding the sender, transaction ID, client timeout, server
 * maximum wait, blocking flag and real sender ID. The defaults (10 seconds, 0 seconds, blocking)
 * come from private helpers shared by the no-arg constructor and the SuperBuilder defaults. The
 * class-level ignore list keeps senderID, transID, timeoutSeconds, maxWaitSeconds and block out of
 * JSON, so realSenderID and subclass fields are what get serialized. toString runs through the
 * same Jackson rules.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
@JsonIgnoreProperties({"senderID","transID","timeoutSeconds","maxWaitSeconds","block"})
public class MessageRequestAbstract {

    // Lombok moves @Builder.Default initializers into the builder, so this constructor assigns the
    // same defaults itself. That way hand-constructed and built requests agree.
    public MessageRequestAbstract() {
    	this.timeoutSeconds = defaultTimeoutSeconds();
        this.maxWaitSeconds = defaultMaxWaitSeconds();
        this.block = defaultBlock();
    }

    // Stores every argument as given with no defaults applied. Passing 0 for timeoutSeconds keeps
    // 0, not 10.
    public MessageRequestAbstract(String senderID, String transID, int timeoutSeconds, int maxWaitSeconds, boolean block, String realSenderID) {
        super();
    	this.senderID = senderID;
    	this.transID = transID;
    	this.timeoutSeconds = timeoutSeconds;
        this.maxWaitSeconds = maxWaitSeconds;
        this.block = block;
        this.realSenderID = realSenderID;
    }

    /**
     * senderID for client
     */
    private String senderID;

    /**
     * TransID
     */
    @JsonIgnore
    private String transID;
    /**
     * Timeout in seconds
     * @sdk.default 10
     */
    @JsonIgnore
    @Builder.Default
    private int timeoutSeconds = defaultTimeoutSeconds();
    private static int defaultTimeoutSeconds() { return 10; }
    /**
     * Maximum seconds for server to wait for response
     * @sdk.default 0
     */
    @JsonIgnore
    @Builder.Default
    private int maxWaitSeconds = defaultMaxWaitSeconds();
    private static int defaultMaxWaitSeconds() { return 0; }
    /**
     * Blocking wait
     * @sdk.default true
     */
    @JsonIgnore
    @Builder.Default
    private boolean block = defaultBlock();
    private static boolean defaultBlock() { return true; }

    private String realSenderID;

    // Base requests serialize to an empty string. Subclasses override this to produce real JSON.
    public String toJsonString(){
    	return "";
    }

    // Converts through the Jackson mapper into a Map, so ignored fields are absent from the text
    // and subclass fields appear.
    @Override
    public String toString() {
        return DataObjectMapper.getInstance().convertValue(this, Map.class).toString();
    }
}
