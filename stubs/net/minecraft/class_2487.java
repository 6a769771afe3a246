// Stand-in for Minecraft's NbtCompound (intermediary class_2487): booleans, strings and compounds
// by key, written to and read from JSON where the game writes NBT.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 {
    /**
     * Keys keep insertion order, followed by method_10541 and toJson; Minecraft's compound uses a
     * hash map without it.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Kept as a Boolean, where Minecraft stores a byte.
     */
    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    public Set<String> method_10541() {
        return values.keySet();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((key, value) -> json.add(key, value instanceof class_2487 compound ? compound.toJson()
                : value instanceof Boolean flag ? new JsonPrimitive(flag) : new JsonPrimitive((String) value)));
        return json;
    }

    public static class_2487 fromJson(JsonObject json) {
        class_2487 tag = new class_2487();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            tag.values.put(entry.getKey(), value.isJsonObject() ? fromJson(value.getAsJsonObject())
                    : value.getAsJsonPrimitive().isBoolean() ? (Object) value.getAsBoolean() : value.getAsString());
        }
        return tag;
    }
}
