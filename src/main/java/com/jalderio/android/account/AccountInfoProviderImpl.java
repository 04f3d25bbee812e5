/*
 * Holds an account's token, numeric uid and hash string behind the AccountInfoProvider getters,
 * and lets them travel between Android components as a Parcel. Instances come from Builder, whose
 * values the constructor copies, or from a Parcel through CREATOR; the changeAccountInfo methods
 * can later overwrite all three fields in place.
 */
package com.jalderio.android.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalderio.android.interfaces.account.AccountInfoProvider;

public class AccountInfoProviderImpl implements AccountInfoProvider, Parcelable {
    
	private String token;
	private int uid;
	private String accountHash;
	
	/**
	 * A null session or hash from the builder becomes an empty string, and uid stays 0 if buildUid
	 * was never called.
	 */
	public AccountInfoProviderImpl(Builder builder){
		this.token = builder.session;
		if(this.token == null) this.token = "";
		this.uid = builder.uid;
		this.accountHash = builder.accountHash;
		if(this.accountHash == null) this.accountHash = "";
	}
	
	/**
	 * Reads string, int, string in the same order writeToParcel writes them; changing one order
	 * without the other misaligns the fields.
	 */
	public AccountInfoProviderImpl(Parcel in){
		token = in.readString();
		uid = in.readInt();
		accountHash = in.readString();
	}
	
	/**
	 * A null argument leaves the current values unchanged; otherwise values are copied as
	 * returned, without the empty-string substitution the builder path applies.
	 */
	public void changeAccountInfo(AccountInfoProvider info) {
		if(info == null) return;
		this.token = info.getToken();
		this.uid = info.getUid();
		this.accountHash = info.getHashCode();
	}
	
	public void changeAccountInfo(String token, int uid, String accountHash) {
		this.token = token;
		this.uid = uid;
		this.accountHash = accountHash;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public int getUid() {
		return uid;
	}

    @Override
    public String getHashCode() {
        return accountHash;
    }

    public static class Builder{
		private String session;
		private int uid;
		private String accountHash;
		public void buildSession(String s){
			session = s;
		}
		public void buildUid(int i){
			uid = i;
		}
		public void buildHashCode(String hash){
			accountHash = hash;
		}
		public AccountInfoProviderImpl build(){
			return new AccountInfoProviderImpl(this);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<AccountInfoProviderImpl> CREATOR = new Parcelable.Creator<AccountInfoProviderImpl>(){

		@Override
		public AccountInfoProviderImpl createFromParcel(Parcel source) {
			return new AccountInfoProviderImpl(source);
		}

		@Override
		public AccountInfoProviderImpl[] newArray(int size) {
			return new AccountInfoProviderImpl[size];
		}
		
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeInt(uid);
		dest.writeString(accountHash);
	}
}
