// Stand-in for Brigadier's ParseResults (host class, see README): the node a command line reached, its arguments,
// and the error if it did not parse.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public record ParseResults<S>(S source, String input, CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
}
