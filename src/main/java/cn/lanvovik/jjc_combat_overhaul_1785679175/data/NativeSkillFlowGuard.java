package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

/**
 * Per-thread flag marking that a native selection-slot cast flow is running.
 */
public final class NativeSkillFlowGuard {

    /**
     * Kept per thread, so a flow on the server thread does not affect checks on other threads.
     */
    private static final ThreadLocal<Boolean> IN_NATIVE_FLOW =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    private NativeSkillFlowGuard() {}

    /** True while a native selection-slot cast flow is executing on this thread. */
    public static boolean inNativeFlow() {
        return Boolean.TRUE.equals(IN_NATIVE_FLOW.get());
    }

    /** Marks the start of a native selection-slot cast flow. */
    public static void enter() {
        // Calls do not nest: an inner exit clears the flag even while an outer flow is still
        // running.
        IN_NATIVE_FLOW.set(Boolean.TRUE);
    }

    /** Marks the end of a native selection-slot cast flow. */
    public static void exit() {
        IN_NATIVE_FLOW.set(Boolean.FALSE);
    }

    /**
     * Clears the flag unconditionally, so a flag left set by a missed
     * {@link #exit()} does not persist on this thread.
     */
    public static void ensureExit() {
        // Same effect as exit; kept as a separate call for cleanup paths.
        IN_NATIVE_FLOW.set(Boolean.FALSE);
    }
}
