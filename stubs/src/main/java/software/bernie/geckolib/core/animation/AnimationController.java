// Stand-in for GeckoLib's AnimationController (host library, see README): runs its handler and keeps the chosen clip, speed and blend time.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    public final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    public int transitionLength;
    public double animationSpeed = 1.0D;
    private RawAnimation currentRawAnimation;
    private State animationState = State.STOPPED;
    private boolean needsReset;
    public int starts;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public State getAnimationState() {
        return animationState;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            animationState = State.STOPPED;
            currentRawAnimation = null;
            return;
        }
        if (needsReset || animationState == State.STOPPED || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            animationState = State.RUNNING;
            needsReset = false;
            starts++;
        }
    }

    public void forceAnimationReset() {
        needsReset = true;
    }

    public void setTransitionLength(int ticks) {
        this.transitionLength = ticks;
    }

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    public PlayState process(AnimationState<T> state) {
        state.setController(this);
        // Only runs the handler and records a stop; unlike GeckoLib, no keyframes are read or
        // applied to bones here.
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP)
            animationState = State.STOPPED;
        return result;
    }

    @Override
    public String toString() {
        return name + "=" + currentRawAnimation + " " + animationState + " speed=" + animationSpeed + " blend=" + transitionLength;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    /**
     * GeckoLib also has TRANSITIONING and PAUSED states; this stub goes straight to RUNNING, so
     * the blend time is only stored.
     */
    public enum State {
        RUNNING, STOPPED
    }
}
