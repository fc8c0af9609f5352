package com.calvidor.lib.http.service.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String fields come out of JSON as "" instead of null, and a null String is written as "", so a
 * cached object reads back without null strings. Other types keep Gson's own adapters.
 */
public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson to try the next factory, so only String gets this adapter.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                out.value(value == null ? "" : value);
            }

            @Override
            public String read(JsonReader in) throws IOException {
                // A JSON null is consumed and turned into "".
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }
                // A number token comes back as its text, e.g. 12 gives "12". A boolean or an
                // object throws.
                return in.nextString();
            }
        };
    }
}
