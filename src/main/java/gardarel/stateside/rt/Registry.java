package gardarel.stateside.rt;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gardarel.stateside.noandr.Machine;

/**
 * One machine, scheduler and set of collaborators per context.
 */
public class Registry {
    private static final Map<Context, Registry> registries = new HashMap<>();

    private final StateMachine machine;
    private final SchedulerImpl scheduler;
    private final Map<String, Object> collaborators = new ConcurrentHashMap<>();

    private Registry(Context context, boolean handleLifecycle) {
        machine = new StateMachine();
        scheduler = new SchedulerImpl(machine, new AndroidContextBasedSystem(context, collaborators), handleLifecycle);
    }

    /**
     * Returns the registry of the context, made on the first call.
     */
    public static synchronized Registry init(Context context, boolean handleLifecycle) {
        Registry registry = registries.get(context);
        if (registry == null) {
            registry = new Registry(context, handleLifecycle);
            registries.put(context, registry);
        }
        return registry;
    }

    /**
     * Drops the registry of the context and stops its threads.
     */
    public static synchronized void remove(Context context) {
        Registry registry = registries.remove(context);
        if (registry != null) {
            registry.scheduler.backgroundPool.shutdown();
            registry.scheduler.serialExecutor.shutdown();
        }
    }

    public Machine getMachine() {
        return machine;
    }

    public AndroidScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Makes the collaborator known to commands under its class name.
     */
    public void register(Object collaborator) {
        collaborators.put(collaborator.getClass().getName(), collaborator);
    }
}
