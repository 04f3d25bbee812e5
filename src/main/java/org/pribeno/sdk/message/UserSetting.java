/*
 * Enum of user visibility filter values, each mapped to an int that Jackson writes as its JSON
 * value and toString prints.
 */
package org.pribeno.sdk.message;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The user setting.
 */
public enum UserSetting
{
	/**
	 * No filter.
	 */							 
	USER_SETTING_ALL(-1 ), 
	
	/**
	 * Show the user.
	 */
	USER_SETTING_SHOW(0),
	
	/**
	 * Hide the user.
	 */	
	USER_SETTING_HIDDEN(1);

    public int value = -1;
      
    UserSetting(int i){
      this.value = i;
    }
 
    public int getIntValue(){
      return value;
    }
 
    @JsonValue
    public int getValue() {
        return value;
    }
 
    /**
     * Assigning here changes the value held by the shared enum constant for every user of it.
     */
    @JsonValue
    public void setValue(int value) {
        this.value = value;
    }
    
    @Override 
    public String toString(){
    	return String.valueOf(value);
    }
}
