package sho.jjsh.procedures;

/**
 * Thread-local nesting counter marking that a boss fist domain collision is in progress.
 */
public final class JjshBossFistDomainCollideContext {
	/**
	 * Counts nesting rather than holding a flag, so inner enter/exit pairs do not end an outer
	 * collision early.
	 */
	private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

	private JjshBossFistDomainCollideContext() {
	}

	public static void enter() {
		DEPTH.set(DEPTH.get() + 1);
	}

	public static void exit() {
		// Clamped at zero, so an unmatched exit cannot hide the next enter.
		DEPTH.set(Math.max(0, DEPTH.get() - 1));
	}

	public static boolean isActive() {
		return DEPTH.get() > 0;
	}
}
