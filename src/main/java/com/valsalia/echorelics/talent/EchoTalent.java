/*
 * Defines the set of talents, each with a rarity, and rolls them at random. A normal roll picks a
 * rarity by stepping a number below 100 through the configured weights. It then picks evenly among
 * that rarity's talents, which are grouped into fixed lists once when the class loads. Reroll
 * helpers retry a bounded number of times so the result differs from the current talent. A pity
 * path draws only from epic and legendary talents, weighted by config. Ids also build translation
 * keys and map back to constants.
 */
package com.valsalia.echorelics.talent;

import com.valsalia.echorelics.config.EchoRelicsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

public enum EchoTalent {
    ECHO_OF_VEINS("echo_of_veins", EchoTalentRarity.COMMON),
    ECHO_OF_FORTUNE("echo_of_fortune", EchoTalentRarity.RARE),
    ECHO_OF_THE_HUNT("echo_of_the_hunt", EchoTalentRarity.RARE),
    ECHO_OF_NIGHT("echo_of_night", EchoTalentRarity.COMMON),
    ECHO_OF_WARDING("echo_of_warding", EchoTalentRarity.EPIC),
    ECHO_OF_DESTINY("echo_of_destiny", EchoTalentRarity.LEGENDARY),
    ECHO_OF_ABYSS_GUARD("echo_of_abyss_guard", EchoTalentRarity.EPIC),
    ECHO_OF_LAWBREAKER("echo_of_lawbreaker", EchoTalentRarity.EPIC),
    ECHO_OF_AFTERIMAGE("echo_of_afterimage", EchoTalentRarity.RARE),
    ECHO_OF_LAMPLIGHT("echo_of_lamplight", EchoTalentRarity.COMMON),
    ECHO_OF_RESONANCE("echo_of_resonance", EchoTalentRarity.COMMON),
    ECHO_OF_FLETCHING("echo_of_fletching", EchoTalentRarity.COMMON),
    ECHO_OF_REACH("echo_of_reach", EchoTalentRarity.COMMON),
    ECHO_OF_CACHEWRIGHT("echo_of_cachewright", EchoTalentRarity.RARE),
    ECHO_OF_SALVAGE("echo_of_salvage", EchoTalentRarity.RARE),
    ECHO_OF_BULWARK("echo_of_bulwark", EchoTalentRarity.EPIC),
    ECHO_OF_NOCTURNE("echo_of_nocturne", EchoTalentRarity.EPIC),
    ECHO_OF_RELIC_MAKER("echo_of_relic_maker", EchoTalentRarity.LEGENDARY);

    /**
     * These initialisers run after every constant exists, so byRarity can scan values(). Each list
     * keeps declaration order, which the fallback scans in rollEpicOrBetterDifferent rely on.
     */
    private static final List<EchoTalent> COMMON_TALENTS = byRarity(EchoTalentRarity.COMMON);
    private static final List<EchoTalent> RARE_TALENTS = byRarity(EchoTalentRarity.RARE);
    private static final List<EchoTalent> EPIC_TALENTS = byRarity(EchoTalentRarity.EPIC);
    private static final List<EchoTalent> LEGENDARY_TALENTS = byRarity(EchoTalentRarity.LEGENDARY);

    /**
     * The id is the persisted form used by byId and the base of the translation keys.
     */
    private final String id;
    private final EchoTalentRarity rarity;

    EchoTalent(String id, EchoTalentRarity rarity) {
        this.id = id;
        this.rarity = rarity;
    }

    public String id() {
        return id;
    }

    public EchoTalentRarity rarity() {
        return rarity;
    }

    public String nameKey() {
        return "talent.echo_relics." + id + ".name";
    }

    public String descriptionKey() {
        return "talent.echo_relics." + id + ".description";
    }

    public String tooltipKey() {
        return "talent.echo_relics." + id + ".tooltip";
    }

    /**
     * Linear scan over the constants; an id that matches none, or a null id, gives null, so
     * callers must handle a missing talent.
     */
    public static EchoTalent byId(String id) {
        for (EchoTalent talent : values()) {
            if (talent.id.equals(id)) {
                return talent;
            }
        }

        return null;
    }

    /**
     * Two stages: first a rarity, then an even pick within that rarity's list. An empty list falls
     * back to the common pool.
     */
    public static EchoTalent roll(RandomSource random) {
        EchoTalentRarity rarity = rollRarity(random);
        List<EchoTalent> candidates = talentsFor(rarity);

        if (candidates.isEmpty()) {
            candidates = COMMON_TALENTS;
        }

        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Rolls through the normal rarity odds, so a reroll keeps the same rarity distribution as a
     * first roll.
     */
    public static EchoTalent rollDifferent(RandomSource random, EchoTalent currentTalent) {
        if (values().length <= 1) {
            return currentTalent;
        }

        // Twelve random tries bound the work. If the same talent keeps coming back, the loop below
        // picks the first differing constant in declaration order.
        for (int attempt = 0; attempt < 12; attempt++) {
            EchoTalent rolled = roll(random);

            if (rolled != currentTalent) {
                return rolled;
            }
        }

        for (EchoTalent talent : values()) {
            if (talent != currentTalent) {
                return talent;
            }
        }

        return currentTalent;
    }

    /**
     * Draws by index from a weighted list rebuilt on each call. If both weights are zero or less,
     * the list is empty and warding is returned.
     */
    public static EchoTalent rollEpicOrBetter(RandomSource random) {
        List<EchoTalent> candidates = weightedEpicOrBetterCandidates();

        if (candidates.isEmpty()) {
            return ECHO_OF_WARDING;
        }

        return candidates.get(random.nextInt(candidates.size()));
    }

    public static RerollResult rollForReroll(RandomSource random, EchoTalent currentTalent, int pityCounter) {
        // After 5 rerolls without an epic or better talent, the next reroll is guaranteed one
        boolean pityTriggered = pityCounter >= EchoRelicsConfig.TALENT_PITY_THRESHOLD;
        // The caller supplies the pity counter. EchoTalentData clamps it to the threshold, so the
        // stored counter can still reach the >= test. The result records which path was taken.
        EchoTalent nextTalent = pityTriggered
                ? rollEpicOrBetterDifferent(random, currentTalent)
                : rollDifferent(random, currentTalent);

        return new RerollResult(nextTalent, pityTriggered);
    }

    /**
     * Counts distinct talents, not weighted entries, so the weights do not affect it.
     */
    public static int epicOrBetterCandidateCount() {
        return EPIC_TALENTS.size() + LEGENDARY_TALENTS.size();
    }

    public static int countForRarity(EchoTalentRarity rarity) {
        return talentsFor(rarity).size();
    }

    /**
     * True only if every rarity has at least one talent. An empty pool would make roll quietly use
     * common talents instead.
     */
    public static boolean hasCandidatesForEveryRarity() {
        for (EchoTalentRarity rarity : EchoTalentRarity.values()) {
            if (countForRarity(rarity) <= 0) {
                return false;
            }
        }

        return true;
    }

    private static EchoTalent rollEpicOrBetterDifferent(RandomSource random, EchoTalent currentTalent) {
        // When the current talent is the only epic-or-better one, no different epic-or-better
        // talent exists. The first different talent of any rarity is returned instead of looping.
        if (epicOrBetterCandidateCount() <= 1 && currentTalent.rarity().isEpicOrBetter()) {
            return firstDifferentTalent(currentTalent);
        }

        for (int attempt = 0; attempt < 12; attempt++) {
            EchoTalent rolled = rollEpicOrBetter(random);

            if (rolled != currentTalent) {
                return rolled;
            }
        }

        // After twelve failed draws, which can happen when both weights are zero and only warding
        // comes back, the code takes the first differing epic, then legendary, then any talent.
        for (EchoTalent talent : EPIC_TALENTS) {
            if (talent != currentTalent) {
                return talent;
            }
        }

        for (EchoTalent talent : LEGENDARY_TALENTS) {
            if (talent != currentTalent) {
                return talent;
            }
        }

        return firstDifferentTalent(currentTalent);
    }

    private static EchoTalent firstDifferentTalent(EchoTalent currentTalent) {
        for (EchoTalent talent : values()) {
            if (talent != currentTalent) {
                return talent;
            }
        }

        return currentTalent;
    }

    /**
     * Each talent appears once per weight point. With weights of 13 and 3, the 5 epics and 2
     * legendaries make 71 entries, so each epic has 13/71 odds and each legendary 3/71.
     */
    private static List<EchoTalent> weightedEpicOrBetterCandidates() {
        List<EchoTalent> candidates = new ArrayList<>();

        addWeighted(candidates, EPIC_TALENTS, EchoRelicsConfig.TALENT_EPIC_WEIGHT);
        addWeighted(candidates, LEGENDARY_TALENTS, EchoRelicsConfig.TALENT_LEGENDARY_WEIGHT);

        return candidates;
    }

    private static void addWeighted(List<EchoTalent> target, List<EchoTalent> talents, int weight) {
        // A weight of zero or less removes the whole tier rather than failing.
        if (weight <= 0) {
            return;
        }

        for (EchoTalent talent : talents) {
            for (int i = 0; i < weight; i++) {
                target.add(talent);
            }
        }
    }

    // Rarity weights: common 54, rare 30, epic 13, legendary 3
    private static EchoTalentRarity rollRarity(RandomSource random) {
        // The draw range is fixed at 100 and does not follow the config weights. Any value past
        // the common, rare and epic bands lands on legendary.
        int totalWeight = 100;
        int roll = random.nextInt(totalWeight);

        if (roll < EchoRelicsConfig.TALENT_COMMON_WEIGHT) {
            return EchoTalentRarity.COMMON;
        }

        // Subtracting moves the roll into the next band's range. With a common weight of 54 and a
        // rare weight of 30, a roll of 60 becomes 6 and returns rare.
        roll -= EchoRelicsConfig.TALENT_COMMON_WEIGHT;

        if (roll < EchoRelicsConfig.TALENT_RARE_WEIGHT) {
            return EchoTalentRarity.RARE;
        }

        roll -= EchoRelicsConfig.TALENT_RARE_WEIGHT;

        if (roll < EchoRelicsConfig.TALENT_EPIC_WEIGHT) {
            return EchoTalentRarity.EPIC;
        }

        return EchoTalentRarity.LEGENDARY;
    }

    private static List<EchoTalent> talentsFor(EchoTalentRarity rarity) {
        return switch (rarity) {
            case COMMON -> COMMON_TALENTS;
            case RARE -> RARE_TALENTS;
            case EPIC -> EPIC_TALENTS;
            case LEGENDARY -> LEGENDARY_TALENTS;
        };
    }

    private static List<EchoTalent> byRarity(EchoTalentRarity rarity) {
        List<EchoTalent> talents = new ArrayList<>();

        for (EchoTalent talent : values()) {
            if (talent.rarity == rarity) {
                talents.add(talent);
            }
        }

        return List.copyOf(talents);
    }

    /**
     * pityTriggered tells the caller whether the guaranteed epic-or-better path produced the
     * talent.
     */
    public record RerollResult(EchoTalent talent, boolean pityTriggered) {
    }
}
