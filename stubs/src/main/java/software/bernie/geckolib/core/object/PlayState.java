// Stand-in for GeckoLib's PlayState (host library, see README): whether a controller keeps playing.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
