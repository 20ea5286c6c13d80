// Stand-in for Minecraft's PoseStack: a stack of joml matrices; the text recorder reads the translation and scale.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f())); }

    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(stack.getLast().pose))); }

    /**
     * Popping the only pose is ignored here, whereas the game's PoseStack removes the last pose
     * unconditionally.
     */
    public void m_85849_() {
        if (stack.size() > 1) stack.removeLast();
    }

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    public void m_85841_(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); }

    public Pose m_85850_() { return stack.getLast(); }

    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; }
    }
}
