/*
 * Pairs an error category, whose negative code comes from the Category enum, with a free-text
 * message; toString renders both as "[Error:NAME] message".
 */
package com.yahoo.android.yconfig;

public class ConfigManagerError {

	public enum Category {
	  IO(-1),
		NOT_VALID_JSON(-2),
		OTHER(-3);
		
		int mCode;
		
		Category(int code) {
			this.mCode = code;
		}
	}

	Category category;
	String message;

	public ConfigManagerError(Category category, String message) {
		this.category = category;
		this.message = message;
	}
	
	/**
	 * Example: an error built with Category.IO returns -1 here.
	 */
	public int getCode(){
		return category.mCode;
	}
	
	@Override
	public String toString() {
		return "[Error:" + category.name() + "] " + message;
	}

	public Category getCategory() {
		return this.category;
	}

}
