// Stand-in for DataFixerUpper's K1 (host class, see README): marks a type constructor.
package com.mojang.datafixers.kinds;

public interface K1 {
}
