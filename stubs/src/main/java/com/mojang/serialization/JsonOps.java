// Stand-in for DataFixerUpper's JsonOps (host class, see README): gson JSON as the serialized form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement toJson(JsonElement input) {
        return input;
    }
}
