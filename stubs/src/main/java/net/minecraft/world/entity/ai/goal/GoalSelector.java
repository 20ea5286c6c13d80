// Stand-in for Minecraft's GoalSelector: runs, in priority order, each goal that can be used.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Object[]> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Object[]{priority, goal});
        goals.sort(Comparator.comparingInt(g -> (Integer) g[0]));
    }

    public void m_25373_() {
        for (Object[] g : goals) {
            Goal goal = (Goal) g[1];
            // Every usable goal runs; flags never exclude one.
            if (goal.m_8036_()) goal.m_8037_();
        }
    }
}
