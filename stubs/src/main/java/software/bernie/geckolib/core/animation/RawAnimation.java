// Stand-in for GeckoLib's RawAnimation (host library, see README): a list of clip stages with their loop kind.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    /**
     * Loop kinds are plain strings here, while GeckoLib uses its own loop type objects.
     */
    private RawAnimation then(String name, String loop) {
        stages.add(new Stage(name, loop));
        return this;
    }

    public RawAnimation thenPlay(String name) {
        return then(name, "PLAY_ONCE");
    }

    public RawAnimation thenLoop(String name) {
        return then(name, "LOOP");
    }

    public RawAnimation thenPlayAndHold(String name) {
        return then(name, "HOLD_ON_LAST_FRAME");
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation other && stages.equals(other.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return stages.toString();
    }

    public record Stage(String animationName, String loopType) {
        @Override
        public String toString() {
            return animationName + "(" + loopType + ")";
        }
    }
}
