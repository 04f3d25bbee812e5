// Stand-in for the growth configuration library (com.valsatec.mobile.growth:verizonmediagrowth),
// which is not served: it keeps the feature values per name space that the app sets, and has none
// until then.
package com.valsatec.mobile.growth.verizonmediagrowth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GrowthManager {

    public static final GrowthManager INSTANCE = new GrowthManager();

    private final Map<String, NameSpaceConfig> nameSpaceConfigs = new ConcurrentHashMap<>();

    private GrowthManager() {
    }

    /**
     * @return the config of the name space; an empty one when nothing was set for it
     */
    public NameSpaceConfig getNameSpaceConfig(String nameSpace) {
        NameSpaceConfig config = nameSpaceConfigs.get(nameSpace);
        return config != null ? config : new NameSpaceConfig(Collections.emptyMap());
    }

    public void setNameSpaceConfig(String nameSpace, Map<String, Object> features) {
        nameSpaceConfigs.put(nameSpace, new NameSpaceConfig(new HashMap<>(features)));
    }

    public static final class NameSpaceConfig {
        private final Map<String, Object> features;

        NameSpaceConfig(Map<String, Object> features) {
            this.features = features;
        }

        public Map<String, Object> getFeatures() {
            return features;
        }
    }
}
