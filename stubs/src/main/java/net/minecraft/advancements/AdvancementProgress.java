// Stand-in for Minecraft's AdvancementProgress (host class, see README): which criteria of an advancement are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each criterion as a done flag without the time it was obtained; with no requirement groups
 * it is done once all criteria are, where Minecraft's class reports not done.
 */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public void m_8198_(Map<String, Criterion> criteria, String[][] requirements) {
        this.criteria.keySet().retainAll(criteria.keySet());
        for (String name : criteria.keySet()) this.criteria.putIfAbsent(name, false);
        this.requirements = requirements;
    }

    public boolean m_8193_() {
        if (requirements.length == 0) return !criteria.isEmpty() && !criteria.containsValue(false);
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) any |= criteria.getOrDefault(name, false);
            if (!any) return false;
        }
        return true;
    }

    public boolean m_8196_(String criterion) {
        return criteria.containsKey(criterion) && !criteria.put(criterion, true);
    }

    public boolean m_8209_(String criterion) {
        return criteria.containsKey(criterion) && criteria.put(criterion, false);
    }

    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> {
            if (!v) out.add(k);
        });
        return out;
    }

    public Iterable<String> m_8220_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((k, v) -> {
            if (v) out.add(k);
        });
        return out;
    }

    @Override
    public String toString() {
        return "AdvancementProgress{criteria=" + criteria + "}";
    }
}
