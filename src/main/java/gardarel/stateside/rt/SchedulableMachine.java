/*
 * A Machine whose current control state the command runners can replace.
 */
package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;

interface SchedulableMachine extends Machine {
    void setCurrentState(ControlState controlState);
}
