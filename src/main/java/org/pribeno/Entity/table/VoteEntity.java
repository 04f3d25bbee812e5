/*
 * Maps the "Vote" table, with one row per vote message keyed by msgID. Each row holds the channel,
 * creator, content, parent message and this user's chosen options, plus start and close times and
 * flags for showing voters and results. Plain getters and setters carry no logic, and the static
 * strings name the columns for queries.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Vote")
public class VoteEntity {
	/**
	 * msgID is the primary key, so a vote message has a single row.
	 */
	@DatabaseField(id = true)
	private String msgID;
	@DatabaseField
	private String chID;
	@DatabaseField
	private String creator;
	@DatabaseField
	private String msgContent;
	/**
	 * The Java initializer and the column default agree on 0, so new objects and rows inserted
	 * without a value match.
	 */
	@DatabaseField(defaultValue = "0")
	private int msgType = 0;
	@DatabaseField
	private String parentMsgID;
	@DatabaseField
	private String selfVoteOptions;
	/**
	 * The time columns are boxed Longs starting at 0L; a null passed to their setters replaces
	 * that.
	 */
	@DatabaseField(defaultValue = "0")
	private Long timeToStartVote = 0L;
	@DatabaseField(defaultValue = "0")
	private Long timeToCloseVote = 0L;
	/**
	 * Unlike the numeric fields, the Boolean flags have no Java initializer, so they are null on a
	 * fresh object even though the column default is false.
	 */
	@DatabaseField(defaultValue = "false")
	private Boolean showVoter;
	@DatabaseField(defaultValue = "false")
	private Boolean showVotingResult;

	/**
	 * Has no column-name constant among the static strings below.
	 */
	@DatabaseField(defaultValue = "0")
	private int votingTimes = 0;
	@DatabaseField(defaultValue = "false")
	private Boolean updateVotingResult;
	
	/**
	 * Twelve column-name constants, each equal to its field's name, for ORMLite query builders.
	 */
	public static String CH_ID = "chID";
	public static String CREATOR = "creator";
	public static String MSG_CONTENT = "msgContent";
	public static String MSG_ID = "msgID";
	public static String MSG_TYPE = "msgType";
	public static String PARENT_MSG_ID = "parentMsgID";
	public static String SELF_VOTE_OPTIONS = "selfVoteOptions";
	public static String TIME_TO_START_VOTE = "timeToStartVote";
	public static String TIME_TO_CLOSE_VOTE = "timeToCloseVote";
	public static String SHOW_VOTER = "showVoter";
	public static String SHOW_VOTING_RESULT = "showVotingResult";
	public static String UPDATE_VOTING_RESULT = "updateVotingResult";
	
	public String getChID() {
		return chID;
	}

	public String getCreator() {
		return creator;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgID() {
		return msgID;
	}

	public int getMsgType() {
		return msgType;
	}
	
	public String getParentMsgID() {
		return parentMsgID;
	}

	public String getSelfVoteOptions() {
		return selfVoteOptions;
	}

	/**
	 * Boolean getters can return null on a new object, so unboxing them directly can throw.
	 */
	public Boolean getShowVoter() {
		return showVoter;
	}

	public Boolean getShowVotingResult() {
		return showVotingResult;
	}

	public Long getTimeToCloseVote() {
		return timeToCloseVote;
	}

	public Long getTimeToStartVote() {
		return timeToStartVote;
	}

	public Boolean getUpdateVotingResult() {
		return updateVotingResult;
	}

	public int getVotingTimes() {
        return votingTimes;
    }

	public void setChID(String chID) {
		this.chID = chID;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setParentMsgID(String parentMsgID) {
		this.parentMsgID = parentMsgID;
	}

	public void setSelfVoteOptions(String selfVoteOptions) {
		this.selfVoteOptions = selfVoteOptions;
	}

	public void setShowVoter(Boolean showVoter) {
		this.showVoter = showVoter;
	}

	public void setShowVotingResult(Boolean showVotingResult) {
		this.showVotingResult = showVotingResult;
	}

	public void setTimeToCloseVote(Long timeToCloseVote) {
		this.timeToCloseVote = timeToCloseVote;
	}

	public void setTimeToStartVote(Long timeToStartVote) {
		this.timeToStartVote = timeToStartVote;
	}

	public void setUpdateVotingResult(Boolean updateVotingResult) {
		this.updateVotingResult = updateVotingResult;
	}

	public void setVotingTimes(int votingTimes) {
        this.votingTimes = votingTimes;
    }
}
