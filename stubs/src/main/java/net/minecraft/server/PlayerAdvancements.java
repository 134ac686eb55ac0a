// Stand-in for a player's advancement progress: criteria granted per advancement; the game is not served here.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, Set<String>> granted = new HashMap<>();

    /** Grants a criterion; refused (false) when the advancement does not define it or already has it. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) {
            return false;
        }
        return granted.computeIfAbsent(advancement, key -> new HashSet<>()).add(criterion);
    }

    /** Done once every criterion of the advancement is granted. */
    public boolean isDone(AdvancementHolder advancement) {
        return granted.getOrDefault(advancement, Set.of()).containsAll(advancement.criteria());
    }
}
