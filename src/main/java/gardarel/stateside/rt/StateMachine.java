/*
 * Holds the current control state and a registry with one instance per ControlState class.
 * setCurrentState, under the object's lock, calls exit on the old state and then enter on the new
 * one when they implement StateHooks. managed returns the registered instance for a class,
 * creating one through its no-argument constructor on first request, or registers a given object
 * when its class has none yet. After that, every request for that class gets the first instance.
 */
package gardarel.stateside.rt;

import java.util.HashMap;
import java.util.Map;

import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;
import gardarel.stateside.noandr.StateHooks;

class StateMachine implements SchedulableMachine {

    private ControlState currentState = Machine.START;
    private final Map<Class<? extends ControlState>, ControlState> managedStates = new HashMap<>();

    @Override
    public synchronized void setCurrentState(ControlState controlState) {
        if (this.currentState instanceof StateHooks) {
            StateHooks st = (StateHooks) this.currentState;
            st.exit();
        }

        this.currentState = controlState;

        if (controlState instanceof StateHooks) {
            StateHooks st = (StateHooks) controlState;
            st.enter();
        }
    }

    @Override
    public ControlState getCurrentState() {
        return currentState;
    }

    @Override
    public synchronized boolean isDifferentState(ControlState controlState) {
        // A null current state differs from any non-null argument. Null against null gives false,
        // and otherwise the states are compared with equals.
        if (currentState == null && controlState != null) { return true; }
        return currentState != null && !currentState.equals(controlState);
    }

    @Override
    public synchronized <T extends ControlState> T managed(Class<T> controlStateClass) {
        T c = (T) managedStates.get(controlStateClass);
        if (c != null) { return c; }

        try {
            // newInstance needs an accessible no-argument constructor; access and instantiation
            // failures are rewrapped as RuntimeException with the class name.
            c = controlStateClass.newInstance();
            managedStates.put(controlStateClass, c);
            return c;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error when accessing class " + controlStateClass.getName(), e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Error when instantiating class " + controlStateClass.getName(), e);
        }
    }

    @Override
    public synchronized <T extends ControlState> T managed(T controlStateObject) {
        // The key is the object's runtime class; if an instance is already registered, the passed
        // object is ignored and the registered one is returned.
        T c = (T) managedStates.get(controlStateObject.getClass());
        if (c != null) { return c; }

        managedStates.put(controlStateObject.getClass(), controlStateObject);

        return controlStateObject;
    }
}
