/*
 * Extends a vote option with a list of ballots. Its equals and hashCode compare and hash that list
 * alone, and its canEqual keeps base options from equaling instances of this type.
 */
package com.syvatix.sdk.im.message;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LTVoteOptionBallots extends LTVoteOption{
	List<LTVoteBallot> ballots;
	public LTVoteOptionBallots(){
		super();
	}
	@Override
	protected boolean canEqual(final Object other) {
			// Because base equals calls other.canEqual(this), a plain LTVoteOption compared with
			// this type gets false from this check.
			return other instanceof LTVoteOptionBallots;
	}

	public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof LTVoteOptionBallots)) return false;
			final LTVoteOptionBallots other = (LTVoteOptionBallots) o;
			if (!other.canEqual(this)) return false;
			final Object this$ballots = this.getBallots();
			final Object other$ballots = other.getBallots();
			if (this$ballots == null ? other$ballots != null : !this$ballots.equals(other$ballots)) return false;
			return true;
	}

	public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			final Object $ballots = this.getBallots();
			result = result * PRIME + ($ballots == null ? 43 : $ballots.hashCode());
			return result;
	}
	public LTVoteOptionBallots(List<LTVoteBallot> ballots) {
			super();
			this.ballots = ballots;
	}
}
