/*
 * Adapts an Android Context and a map of collaborators keyed by name to the ASystem interface. It
 * covers the cache directory, collaborator lookup, and inserts and updates through the content
 * resolver. Every Android-facing method first checks for a null context and then returns null, 0
 * or nothing instead of failing. Collaborators looked up by class are keyed by the class's fully
 * qualified name, so the map must be filled under those names.
 */
package gardarel.stateside.rt;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import gardarel.stateside.noandr.AData;
import gardarel.stateside.noandr.ASystem;

class AndroidContextBasedSystem implements ASystem {

    private final Context context;
    private final Map<String, Object> collaborators;


    AndroidContextBasedSystem(Context context, Map<String, Object> collaborators) {
        this.context = context;
        this.collaborators = collaborators;
    }

    @Override
    public File getCacheDir() {
        return context == null ? null : context.getCacheDir();
    }

    @Override
    public Object getCollaborator(String collaboratorName) {
        Objects.requireNonNull(collaboratorName, "Collaborator name is null");
        return collaborators.get(collaboratorName);
    }

    @Override
    public <T> T getCollaborator(Class<T> collaboratorClass) {
        Objects.requireNonNull(collaboratorClass, "Collaborator class is null");
        // The lookup key is getName(), for example "com.x.Foo" for class com.x.Foo. The cast is
        // unchecked, so a stored object of another type fails only where the caller uses the
        // result.
        return (T) getCollaborator(collaboratorClass.getName());
    }

    @Override
    public String insertData(String uri, AData data) {
        // The context check comes before the argument checks, so without a context even null
        // arguments return null rather than throwing.
        if (context == null) { return null; }

        Objects.requireNonNull(data, "Data to insert is null");
        Objects.requireNonNull(uri, "Uri of data insert is null");
        // The AData insert values must actually be ContentValues. The provider's returned row URI
        // is handed back as a string, or null if the provider returned none.
        Uri inserted = context.getContentResolver().insert(Uri.parse(uri), (ContentValues) data.getInsertContentValues());
        return inserted == null ? null : inserted.toString();
    }

    @Override
    public int updateData(String uri, AData data) {
        if (context == null) { return 0; }

        Objects.requireNonNull(data, "Data to update is null");
        Objects.requireNonNull(uri, "Uri of data update is null");
        // Null selection and selection arguments mean the update applies to whatever the URI
        // itself addresses; the count of affected rows is returned.
        return context.getContentResolver().update(Uri.parse(uri), (ContentValues) data.getUpdateContentValues(), null, null);
    }

    @Override
    public void startService(AData data) {
        if (context == null) { return; }

        throw new UnsupportedOperationException("Not implemented");
    }
}
