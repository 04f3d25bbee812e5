/*
 * Presence-status query that names whose status is wanted through a nested Subject of ID, phone,
 * semi-UID and email lists, next to the requesting userID and inherited credentials. The
 * convenience setters setPhones and setUserIDs each replace the whole Subject, so calling one
 * after the other keeps only the last list. Equality and hashing cover only subject and userID;
 * the inherited phone number, uuid and checksum are ignored. Subject is an inner, non-static
 * class, so each Subject holds a reference to the request that created it.
 */
package org.pribeno.juiker.request;

import java.util.List;

/**
 * Request for the presence status of users.
 *
 * <pre>
 * {
 *     'userID':'string',   // the userID which sends this request
 *     'subject':{          // $subject is an object
 *         'userIDs':['array'],
 *         'phones':['array'],
 *         'semiUIDs':['array'],
 *         'emails':['array']
 *     }
 * }
 * </pre>
 */
public class QueryStatusRequest extends UserRequest {

	/**
	 * Public and also exposed through getSubject. It is null until a setter runs, and while null
	 * it is left out of the JSON.
	 */
	public Subject subject;
	private String userID;

	public QueryStatusRequest(String phoneNumber, String uuid, String checkSum) {
		// UserRequest rejects a null phone number or uuid; the checksum may be null.
		super(phoneNumber, uuid, checkSum);
	}

	/**
	 * A subclass can override this to refuse equality with a plain QueryStatusRequest. Equals
	 * calls it on the other object so the relation stays symmetric.
	 */
	public boolean canEqual(Object other) {
		return other instanceof QueryStatusRequest;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof QueryStatusRequest)) return false;
		QueryStatusRequest other = (QueryStatusRequest) o;
		if (!other.canEqual(this)) return false;
		Object this$subject = this.getSubject();
		Object other$subject = other.getSubject();
		// Null-safe comparison: two null subjects count as equal, while exactly one null does not.
		if (this$subject == null ? other$subject != null : !this$subject.equals(other$subject)) return false;
		Object this$userID = this.getUserID();
		Object other$userID = other.getUserID();
		if (this$userID == null ? other$userID != null : !this$userID.equals(other$userID)) return false;
		return true;
	}

	public Subject getSubject() {
		return this.subject;
	}

	public String getUserID() {
		return this.userID;
	}

	@Override
	public int hashCode() {
		// The hash starts at 1 and folds in each field as result * 59 + fieldHash, using 0 for
		// null. For example, with both fields null it gives (1 * 59 + 0) * 59 + 0 = 3481.
		int PRIME = 59;
		int result = 1;
		Object $subject = this.getSubject();
		result = result * PRIME + ($subject == null ? 0 : $subject.hashCode());
		Object $userID = this.getUserID();
		result = result * PRIME + ($userID == null ? 0 : $userID.hashCode());
		return result;
	}

	public void setPhones(List<String> phones) {
		// Builds a fresh Subject and drops any earlier one, including IDs set through setUserIDs.
		subject = new Subject();
		subject.setPhones(phones);
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserIDs(List<String> userIDs) {
		// Also replaces the whole Subject, so phones set earlier through setPhones are lost.
		subject = new Subject();
		subject.setUserIDs(userIDs);
	}

	@Override
	public String toString() {
		return "QueryStatusRequest(subject=" + this.getSubject() + ", userID=" + this.getUserID() + ")";
	}

	/**
	 * Created through an enclosing request, as setPhones does. Its public fields are also
	 * reachable through getters.
	 */
	public class Subject {
		public List<String> emails;
		public List<String> phones;
		public List<String> semiUIDs;
		public List<String> userIDs;


		public boolean canEqual(Object other) {
			return other instanceof Subject;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Subject)) return false;
			Subject other = (Subject) o;
			if (!other.canEqual(this)) return false;
			Object this$userIDs = this.getUserIDs();
			Object other$userIDs = other.getUserIDs();
			// Lists are compared with List.equals, so element order matters.
			if (this$userIDs == null ? other$userIDs != null : !this$userIDs.equals(other$userIDs)) return false;
			Object this$phones = this.getPhones();
			Object other$phones = other.getPhones();
			if (this$phones == null ? other$phones != null : !this$phones.equals(other$phones)) return false;
			Object this$semiUIDs = this.getSemiUIDs();
			Object other$semiUIDs = other.getSemiUIDs();
			if (this$semiUIDs == null ? other$semiUIDs != null : !this$semiUIDs.equals(other$semiUIDs)) return false;
			Object this$emails = this.getEmails();
			Object other$emails = other.getEmails();
			if (this$emails == null ? other$emails != null : !this$emails.equals(other$emails)) return false;
			return true;
		}

		public List<String> getEmails() {
			return this.emails;
		}

		public List<String> getPhones() {
			return this.phones;
		}

		public List<String> getSemiUIDs() {
			return this.semiUIDs;
		}

		public List<String> getUserIDs() {
			return this.userIDs;
		}

		@Override
		public int hashCode() {
			// Uses the same 59-based fold over four lists; with all of them null the result is
			// 59^4 = 12117361.
			int PRIME = 59;
			int result = 1;
			Object $userIDs = this.getUserIDs();
			result = result * PRIME + ($userIDs == null ? 0 : $userIDs.hashCode());
			Object $phones = this.getPhones();
			result = result * PRIME + ($phones == null ? 0 : $phones.hashCode());
			Object $semiUIDs = this.getSemiUIDs();
			result = result * PRIME + ($semiUIDs == null ? 0 : $semiUIDs.hashCode());
			Object $emails = this.getEmails();
			result = result * PRIME + ($emails == null ? 0 : $emails.hashCode());
			return result;
		}

		public void setEmails(List<String> emails) {
			this.emails = emails;
		}

		public void setPhones(List<String> phones) {
			this.phones = phones;
		}

		public void setSemiUIDs(List<String> semiUIDs) {
			this.semiUIDs = semiUIDs;
		}

		public void setUserIDs(List<String> userIDs) {
			this.userIDs = userIDs;
		}

		@Override
		public String toString() {
			return "QueryStatusRequest.Subject(userIDs=" + this.getUserIDs() + ", phones=" + this.getPhones() + ", semiUIDs=" + this.getSemiUIDs() + ", emails=" + this.getEmails() + ")";
		}
	}
}
