/*
 * Moves contact data between the device contacts provider and the serializable ContactAttach
 * value. One direction looks up a contact by id, or builds one from a name and a number array, and
 * fills in its name, phone numbers and email addresses. The other turns a ContactAttach into an
 * ACTION_INSERT intent that prefills the contacts app's new-contact screen. The lookup by id runs
 * its provider queries in sequence: display name, a name Data row, then phones, then emails. Each
 * cursor is closed before the next query opens.
 */
package org.pribeno.attachments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactAttachHelper {
	
	/**
	 * The intent only prefills the insert screen, and the caller must still start it.
	 */
	public static Intent createInsertContactIntent(ContactAttach contact) {
	     // 以代码的方式把联系人插入手机电话本
	     Intent intent = new Intent(Intent.ACTION_INSERT);
	     intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
	     intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getFullName());
	     
	     List<String> tels = contact.getTels();
	     // Every number becomes its own phone Data row tagged TYPE_MOBILE, whatever its real kind;
	     // for example, two tels give two rows. The DATA extra is attached whenever tels is
	     // non-null, even when the list is empty.
	     ArrayList<ContentValues> treeValues = new ArrayList<ContentValues>();
	     
	     if (tels != null) {
	    	 for (int i = 0; i < tels.size(); i++) {
	    		 ContentValues contentValue= new ContentValues();
	    		 contentValue.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
	    		 contentValue.put(Data.DATA1, tels.get(i));
	    		 contentValue.put(Data.DATA2, Phone.TYPE_MOBILE);
	    		 treeValues.add(contentValue);
	    	 }
	    	 
	    	 intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, treeValues);
	     }
	     
	     List<String> emails = contact.getEmails();
	     
	     // Only the first three addresses fit the insert extras, and each is typed home. With five
	     // emails, the fourth and fifth are dropped.
	     if (emails != null) {
	    	 if (1 <= emails.size()) {
	    		 intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emails.get(0));
	    		 intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, CommonDataKinds.Email.TYPE_HOME);
	    	 }
	    	 
	    	 if (2 <= emails.size()) {
	    		 intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emails.get(1));
	    		 intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, CommonDataKinds.Email.TYPE_HOME);
	    	 }
	    	 
	    	 if (3 <= emails.size()) {
	    		 intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emails.get(2));
	    		 intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, CommonDataKinds.Email.TYPE_HOME);
	    	 }    	 
	     }
	     
	     return intent;
	}
	
	/**
	 * Jackson leaves out null fields when serializing. The name fields start as empty strings, so
	 * they are written unless set to null, while tels and emails are omitted until set.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class ContactAttach {
		private String FullName = "";
		private String FirstName = "";
		private String LastName = "";
		
		
		private List<String> tels;
		private List<String> emails;
		
		public List<String> getEmails() {
			return emails;
		}
		
		public String getFirstName() {
			return FirstName;
		}
		
		public String getFullName() {
			return FullName;
		}
		public String getLastName() {
			return LastName;
		}
		
		public List<String> getTels() {
			return tels;
		}
		public void setEmails(List<String> emails) {
			this.emails = emails;
		}
		public void setFirstName(String firstName) {
			FirstName = firstName;
		}
		
		public void setFullName(String fullName) {
			FullName = fullName;
		}
		public void setLastName(String lastName) {
			LastName = lastName;
		}
		public void setTels(List<String> tels) {
			this.tels = tels;
		}
	}
	
	/**
	 * Returns null when no contact row has the id. The id is concatenated into the selection as a
	 * number rather than bound as an argument.
	 */
	public static ContactAttach queryContactAttach(Context context, int contactId) {
		Uri CONTENT_URI = Contacts.CONTENT_URI;
		String[] projection = {Contacts.DISPLAY_NAME};
		String selection = Contacts._ID + " = " + contactId;
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, projection,
				selection, null, null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		ContactAttach contactAttach = new ContactAttach(); 
		cursor.moveToFirst();
		int column = cursor.getColumnIndex(projection[0]);
		String fullName = cursor.getString(column);
		contactAttach.setFullName(fullName);
		cursor.close();	
		
		// Reads the first Data row the provider returns for this contact and takes DATA3 as the
		// last name. When there is no row, the name fields keep their defaults.
		projection = new String[]{Data.DATA3, Data.DATA2 };
		selection = Data.CONTACT_ID + " = " + contactId;
		cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
				selection, null, null);
		
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String lastName = cursor.getString(cursor.getColumnIndex(projection[0]));
			String firstName = cursor.getString(cursor.getColumnIndex(projection[1]));
			contactAttach.setLastName(lastName);
			contactAttach.setFirstName(fullName);
		}
			

		cursor.close();
		
		
		// Phones and emails come from their own typed tables. Each is an immutable empty list when
		// the contact has none.
		contactAttach.setTels(queryPhones(context, String.valueOf(contactId)));
		contactAttach.setEmails(queryEmails(context, String.valueOf(contactId)));
		
		return contactAttach;
	}
	
	/**
	 * Returns an immutable empty list when there are no rows, otherwise a mutable list in cursor
	 * order. The cursor is closed on both paths.
	 */
	public static List<String> queryEmails(Context context, String id) {
		Uri CONTENT_URI = CommonDataKinds.Email.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		Cursor emailCursor = resolver.query(CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
		
		if (emailCursor.getCount() == 0) {
			emailCursor.close();
			return Collections.emptyList();
		}
		
		List<String> emails = new ArrayList<String>();
		
		while (emailCursor.moveToNext()) {
			int column = emailCursor.getColumnIndex(CommonDataKinds.Email.DATA);
			String email = emailCursor.getString(column);
			emails.add(email);
		}
		emailCursor.close();
		
		return emails;
	}
	
	/**
	 * Works like queryEmails: an immutable empty list when there are no rows, otherwise a mutable
	 * list in cursor order, with the id bound as a selection argument.
	 */
	public static List<String> queryPhones(Context context, String id) {
		Uri CONTENT_URI = Phone.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		Cursor phoneCursor = resolver.query(CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);
		
		if (phoneCursor.getCount() == 0) {
			phoneCursor.close();
			return Collections.emptyList();
		}
		
		List<String> phones = new ArrayList<String>();
		
		while (phoneCursor.moveToNext()) {
			int column = phoneCursor.getColumnIndex(Phone.DATA);
			String phoneNumber = phoneCursor.getString(column);
			phones.add(phoneNumber);
		}
		phoneCursor.close();
		
		return phones;
	}
	
	/**
	 * Builds the value without any query. The tels are copied into a new mutable list, first and
	 * last names stay empty strings, and emails stays null, so it is omitted from JSON.
	 */
	public static ContactAttach queryContactAttach(Context context, String displayName, String[] tels) {
		ContactAttach contactAttach = new ContactAttach();
		contactAttach.FullName = displayName;
		contactAttach.tels = new ArrayList<String>(Arrays.asList(tels));
		
		return contactAttach;
	}
}
