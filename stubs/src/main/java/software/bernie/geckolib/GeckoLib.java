// Stand-in for GeckoLib's entry class (host library, see README): remembers that a mod initialised it.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
    }
}
