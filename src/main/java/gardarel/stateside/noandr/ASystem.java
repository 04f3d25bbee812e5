package gardarel.stateside.noandr;

import java.io.File;

/**
 * What a running command may use of the system it runs in: its collaborators, the cache folder
 * and data and service calls.
 */
public interface ASystem {
    File getCacheDir();

    Object getCollaborator(String collaboratorName);

    <T> T getCollaborator(Class<T> collaboratorClass);

    String insertData(String uri, AData data);

    int updateData(String uri, AData data);

    void startService(AData data);
}
