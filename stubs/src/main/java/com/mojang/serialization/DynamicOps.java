// Stand-in for DataFixerUpper's DynamicOps (host class, see README): a serialized form, read here as gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T input);
}
