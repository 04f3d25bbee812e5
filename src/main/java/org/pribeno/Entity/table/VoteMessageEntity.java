package org.pribeno.Entity.table;

import java.util.List;
import java.util.Map;

/**
 * Extends the channel message with vote settings: source channel and parent, option list, start,
 * close and send times, display flags and voting times. The class has no DatabaseTable annotation,
 * and every added field is a reference type, so null means not provided.
 */
public class VoteMessageEntity extends ChannelMessageEntity {
	private String fromChID;
	private String fromParentID;
	/**
	 * Each option is a map keyed by string; the keys and value types are left to the code that
	 * fills it.
	 */
	private List<Map<String, Object>> options;
	private Boolean showVoter;
	private Boolean showVotingResult;
	/**
	 * The close, send and start times are boxed Longs, unlike the long-valued defaults in
	 * VoteEntity.
	 */
	private Long timeToCloseVote;
	private Long timeToSend;
	private Long timeToStartVote;
	private Boolean updateVotingResult;
	/**
	 * Integer here but int in VoteEntity and VoteOptionEntity; unboxing a null into an int throws.
	 */
	private Integer votingTimes;

	public String getFromChID() {
		return fromChID;
	}

	public String getFromParentID() {
		return fromParentID;
	}
	
	public List<Map<String, Object>> getOptions() {
		return options;
	}

	public Boolean getShowVoter() {
		return showVoter;
	}

	public Boolean getShowVotingResult() {
		return showVotingResult;
	}

	public Long getTimeToCloseVote() {
		return timeToCloseVote;
	}

	public Long getTimeToSend() {
		return timeToSend;
	}

	public Long getTimeToStartVote() {
		return timeToStartVote;
	}
	
	public Boolean getUpdateVotingResult() {
		return updateVotingResult;
	}
	
	public Integer getVotingTimes() {
		return votingTimes;
	}

	public void setFromChID(String fromChID) {
		this.fromChID = fromChID;
	}

	public void setFromParentID(String fromParentID) {
		this.fromParentID = fromParentID;
	}
	
	public void setOptions(List<Map<String, Object>> options) {
		this.options = options;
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

	public void setTimeToSend(Long timeToSend) {
		this.timeToSend = timeToSend;
	}

	public void setTimeToStartVote(Long timeToStartVote) {
		this.timeToStartVote = timeToStartVote;
	}

	public void setUpdateVotingResult(Boolean updateVotingResult) {
		this.updateVotingResult = updateVotingResult;
	}

	public void setVotingTimes(Integer votingTimes) {
		this.votingTimes = votingTimes;
	}

}
