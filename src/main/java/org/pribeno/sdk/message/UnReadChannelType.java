package org.pribeno.sdk.message;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Various of unread message filter.
 */
public enum UnReadChannelType
{
	/**
	 * show all channel including read/unread channels
	 */				
	ALL_CHANNEL_TYPE(0), 

	/**
	 * show unread channels only
	 */	
	UNREAD_MESSAGE_CHANNEL(1),
	
	/**
	 * show read channels only
	 */	
	READ_MESSAGE_CHANNEL(2);

    public int value = 0;
      
    UnReadChannelType(int i){
      this.value = i;
    }
 
    public int getIntValue(){
      return value;
    }
 
    @JsonValue
    public int getValue() {
        return value;
    }
 
    @JsonValue
    public void setValue(int value) {
        this.value = value;
    }
    
    @Override 
    public String toString(){
    	return String.valueOf(value);
    }
}
