// Stand-in for Brigadier's Suggestion (host class, see README): one completion text and where it starts.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
}
