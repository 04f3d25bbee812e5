package com.yahoo.mobile.client.android.ecshopping.gson.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A {@link TypeAdapterFactory} that takes advantage of enums defined in lowercase in the JSON Data
 * responses. This adapter will parse with lowercase EnumName.toLowercase() by default
 * rather than parsing exact same name.
 * <p>
 * Example enum:
 * <pre>{@code
 * enum Foo {
 *   BAR // This will be deserialized from "bar"
 * }
 * }</pre>
 * <p>
 * Integrate with Gson by appending this to your list of {@link TypeAdapterFactory TypeAdapterFactory's}
 * when building a new instance of {@link Gson} during initialization:
 * <pre>{@code
 * Gson gson = new GsonBuilder()
 *   .registerTypeAdapterFactory(new LowercaseEnumTypeAdapterFactory())
 *   .create();
 * }</pre>
 * <p>
 * See also {@link SerializedName @SerializedName} for providing an alternate attribute value when
 * there is duplicates from the lowercase version.
 * <p>
 * Example enum:
 * <pre>{@code
 *
 * enum Foo {
 *   @SerializedName("one") // Modify default binding
 *   BAR
 * }
 *
 * enum Bar {
 *   BAR,
 *   @SerializedName("bar") // Map "bar" to last binding, overriding the existing "bar" -> "BAR"
 *   FOO;
 * }
 *
 * enum Seed {
 *   PEACH,
 *   PEAR,
 *
 *   @SerializedName(value = "Location", alternate = "Rules") // JSON values to map to this constant
 *   BUILDOUT
 * }
 * }</pre>
 */
public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Only enum types get an adapter; returning null for anything else lets Gson fall through to
     * the next registered factory.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (gson == null || typeToken == null) {
            return null;
        }

        // Check to see if it's an Enum
        final Class<? super T> rawType = typeToken.getRawType();
        if (!rawType.isEnum()) {
            return null;
        }

        // The raw type is cast because the type token's bound does not carry the Enum constraint
        // that EnumTypeAdapter needs.
        return (TypeAdapter<T>) new EnumTypeAdapter(rawType);
    }

    static String lowercaseName(Object name) {
        return toLowercase(name);
    }

    private static String toLowercase(Object o) {
        // Locale.US keeps lowercasing stable on devices whose default locale changes letter cases,
        // such as the dotless i in Turkish.
        return o.toString().toLowerCase(Locale.US);
    }

    private static final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
        private final Map<String, T> nameToConstant = new HashMap<>();
        private final Map<T, String> constantToName = new HashMap<>();

        EnumTypeAdapter(Class<T> classOfT) {
            // Generate the mapping of values to be lowercase
            for (T constant : classOfT.getEnumConstants()) {
                // Check if there is a SerializedName annotation
                SerializedName serializedName = null;

                try {
                    // Each enum constant is a public field of the same name, so getField finds the
                    // constant's annotations.
                    final Field field = classOfT.getField(constant.name());
                    serializedName = field.getAnnotation(SerializedName.class);
                } catch (NoSuchFieldException ignored) {
                }

                String name = serializedName == null ? lowercaseName(constant) : serializedName.value();

                // If there's alternates, add each one to the map
                if (serializedName != null) {
                    // Alternates are only accepted on read; write always emits the primary value.
                    for (String alternate : serializedName.alternate()) {
                        nameToConstant.put(alternate, constant);
                    }
                }

                // The primary name is put after the alternates, so when a constant lists its own
                // value again as an alternate, the primary mapping wins.
                nameToConstant.put(name, constant);
                constantToName.put(constant, name);
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // A string that matches no known name reads as null rather than throwing.
            return nameToConstant.get(in.nextString());
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value is written as a JSON null.
            out.value(value == null ? null : constantToName.get(value));
        }
    }
}
