/*
 * Schedules a follow-up command from a source state to a target state.
 */
package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;

interface InternalScheduler {
    <T> void schedule(ControlState fromControlState, ControlState targetControlState, Object command, ResultRouter<T> resultRouter);
}
