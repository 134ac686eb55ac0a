/*
 * Stores a weapon's family, rarity, affix ids and optional reinforced pool entry under
 * echo_relics.weapon in the stack's custom data, then reads them back to drive tooltips and
 * combat. Creation paths filter requested or rolled affixes by family, rarity and the rarity's cap
 * before writing, and reads filter them again. During incoming damage, the attacker's weapon first
 * gets its entry or rarity damage multiplier, then each affix applies its conditional multiplier,
 * status effect or mark through EchoCombatMarks and EchoElites. Every read goes through
 * weaponData, which works on a copied tag, and every write rebuilds the weapon compound.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Weapon families, rarities, persistent affixes, and the combat hooks that
 * apply them through shared marks/effects.
 */
public final class EchoWeaponProgression {
    /**
     * Keys inside the echo_relics.weapon compound; renaming any of them stops existing stacks from
     * being read back.
     */
    private static final String KEY_WEAPON = "weapon";
    private static final String KEY_SCHEMA = "schema";
    private static final String KEY_FAMILY = "family";
    private static final String KEY_RARITY = "rarity";
    private static final String KEY_AFFIXES = "affixes";
    private static final String KEY_POOL_ENTRY = "pool_entry";
    private static final int SCHEMA_VERSION = 1;

    private EchoWeaponProgression() {
    }

    /**
     * A stored family wins; without one, the item type decides, so a plain echo blade still
     * reports BLADE even though it has no rarity and is not a generated weapon.
     */
    public static Optional<WeaponFamily> getWeaponFamily(ItemStack stack) {
        CompoundTag data = weaponData(stack);
        String storedFamily = data.getStringOr(KEY_FAMILY, "");
        Optional<WeaponFamily> family = WeaponFamily.byId(storedFamily);
        if (family.isPresent()) {
            return family;
        }
        return inferWeaponFamily(stack);
    }

    public static Optional<WeaponRarity> getWeaponRarity(ItemStack stack) {
        CompoundTag data = weaponData(stack);
        return WeaponRarity.byId(data.getStringOr(KEY_RARITY, ""));
    }

    /**
     * Stored ids are re-checked on each read: unknown ids, ids not allowed for this family and
     * rarity, and duplicates are skipped, and reading stops at the rarity's cap. For example, with
     * a cap of 2 and stored ids [a, a, b, c], all allowed, the result is [a, b].
     */
    public static List<WeaponAffix> getAffixes(ItemStack stack) {
        Optional<WeaponFamily> family = getWeaponFamily(stack);
        Optional<WeaponRarity> rarity = getWeaponRarity(stack);
        if (family.isEmpty() || rarity.isEmpty()) {
            return List.of();
        }

        ListTag affixTags = weaponData(stack).getListOrEmpty(KEY_AFFIXES);
        List<WeaponAffix> affixes = new ArrayList<>();
        Set<WeaponAffix> seen = new LinkedHashSet<>();
        for (int index = 0; index < affixTags.size(); index++) {
            WeaponAffix.byId(affixTags.getStringOr(index, "")).ifPresent(affix -> {
                if (affix.isAllowedFor(family.get(), rarity.get()) && seen.add(affix)) {
                    affixes.add(affix);
                }
            });
            // Checked after each entry, so stored ids past the cap are never examined.
            if (affixes.size() >= rarity.get().maxAffixes()) {
                break;
            }
        }
        return List.copyOf(affixes);
    }

    public static Optional<ReinforcedWeaponEntry> getReinforcedEntry(ItemStack stack) {
        return ReinforcedWeaponEntry.byId(weaponData(stack).getStringOr(KEY_POOL_ENTRY, ""));
    }

    /**
     * The rarity tag is what separates a generated weapon from a plain one, since family can be
     * inferred from the item alone.
     */
    public static boolean isGeneratedWeapon(ItemStack stack) {
        return getWeaponFamily(stack).isPresent() && getWeaponRarity(stack).isPresent();
    }

    public static ItemStack createGeneratedWeaponStack(WeaponFamily family, WeaponRarity rarity, RandomSource random) {
        return createGeneratedWeaponStack(family, rarity, rollAffixes(family, rarity, random));
    }

    /**
     * Requested affixes go through normalizeAffixes, so callers may pass duplicates, nulls or too
     * many; no pool entry is written.
     */
    public static ItemStack createGeneratedWeaponStack(WeaponFamily family, WeaponRarity rarity, List<WeaponAffix> requestedAffixes) {
        ItemStack stack = new ItemStack(itemForFamily(family));
        List<WeaponAffix> affixes = normalizeAffixes(family, rarity, requestedAffixes);
        writeWeaponData(stack, family, rarity, affixes, null);
        return stack;
    }

    /**
     * Unlike generic stacks, this also sets the entry's name, model and glint through
     * writeWeaponData.
     */
    public static ItemStack createReinforcedWeaponStack(ReinforcedWeaponEntry entry) {
        ItemStack stack = new ItemStack(itemForFamily(entry.family()));
        List<WeaponAffix> affixes = normalizeAffixes(entry.family(), entry.rarity(), entry.affixes());
        writeWeaponData(stack, entry.family(), entry.rarity(), affixes, entry);
        return stack;
    }

    /**
     * Replaces one random slot with an allowed affix not already on the weapon. Returns false with
     * no change when the stack lacks family or rarity, has no affixes, or already carries every
     * allowed affix. The rewrite passes no entry, so any pool entry id is dropped and the display
     * resets to the family's generic name and model.
     */
    public static boolean rerollOneAffix(ItemStack stack, RandomSource random) {
        Optional<WeaponFamily> family = getWeaponFamily(stack);
        Optional<WeaponRarity> rarity = getWeaponRarity(stack);
        if (family.isEmpty() || rarity.isEmpty()) {
            return false;
        }

        List<WeaponAffix> currentAffixes = new ArrayList<>(getAffixes(stack));
        if (currentAffixes.isEmpty()) {
            return false;
        }

        List<WeaponAffix> candidates = new ArrayList<>();
        for (WeaponAffix affix : WeaponAffix.values()) {
            if (affix.isAllowedFor(family.get(), rarity.get()) && !currentAffixes.contains(affix)) {
                candidates.add(affix);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }

        // Two draws from the same source: first the slot, then the replacement.
        int index = random.nextInt(currentAffixes.size());
        currentAffixes.set(index, candidates.get(random.nextInt(candidates.size())));
        writeWeaponData(stack, family.get(), rarity.get(), currentAffixes, null);
        applyGenericGeneratedDisplay(stack, family.get(), rarity.get());
        return true;
    }

    /**
     * Only damage caused by a player is affected. The damage source's weapon is preferred, and the
     * player's current weapon item is used when the source carries none or an empty one.
     */
    public static void applyAffixEffects(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }

        LivingEntity target = event.getEntity();
        ItemStack weapon = event.getSource().getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            weapon = player.getWeaponItem();
        }

        // The base bonus applies even when the weapon has no affixes.
        applyGeneratedDamageBonus(event, weapon);

        List<WeaponAffix> affixes = getAffixes(weapon);
        if (affixes.isEmpty()) {
            return;
        }

        for (WeaponAffix affix : affixes) {
            applyAffix(event, player, target, affix);
        }
    }

    /**
     * Adds nothing for stacks without a rarity. The damage line shows the pool entry's percent
     * when an entry is present, otherwise the rarity's.
     */
    public static void appendWeaponTooltip(ItemStack stack, Consumer<Component> builder) {
        Optional<WeaponRarity> rarity = getWeaponRarity(stack);
        if (rarity.isEmpty()) {
            return;
        }

        Optional<ReinforcedWeaponEntry> entry = getReinforcedEntry(stack);
        entry.ifPresent(reinforcedEntry -> {
            builder.accept(Component.translatable("tooltip.echo_relics.weapon_pool_entry", Component.translatable(reinforcedEntry.displayNameKey()))
                    .withStyle(reinforcedEntry.rarity().formatting()));
            builder.accept(Component.translatable(reinforcedEntry.tooltipKey()).withStyle(ChatFormatting.GRAY));
        });
        builder.accept(Component.translatable("tooltip.echo_relics.weapon_rarity", Component.translatable(rarity.get().translationKey()))
                .withStyle(rarity.get().formatting()));
        builder.accept(Component.translatable("tooltip.echo_relics.weapon_damage_bonus", entry.map(ReinforcedWeaponEntry::damageBonusPercent)
                        .orElse(rarity.get().damageBonusPercent()))
                .withStyle(ChatFormatting.DARK_GREEN));

        for (WeaponAffix affix : getAffixes(stack)) {
            builder.accept(Component.translatable("tooltip.echo_relics.weapon_affix", Component.translatable(affix.nameKey()))
                    .withStyle(ChatFormatting.DARK_PURPLE));
            builder.accept(Component.translatable(affix.descriptionKey()).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * An entry's multiplier takes precedence over the rarity's, and ordinary items fall back to
     * 1.0; only values above 1.0 cause any scaling.
     */
    private static void applyGeneratedDamageBonus(LivingIncomingDamageEvent event, ItemStack weapon) {
        float multiplier = getReinforcedEntry(weapon).map(ReinforcedWeaponEntry::damageMultiplier)
                .or(() -> getWeaponRarity(weapon).map(WeaponRarity::damageMultiplier))
                .orElse(1.0F);
        if (multiplier > 1.0F) {
            DamageEventUtil.scaleAmount(event, multiplier);
        }
    }

    /**
     * Each affix checks its own condition against target or player state; some only scale damage,
     * while others apply effects without changing the amount.
     */
    private static void applyAffix(LivingIncomingDamageEvent event, Player player, LivingEntity target, WeaponAffix affix) {
        switch (affix) {
            case NIGHT_TRACE -> {
                // Raw brightness of 4 or less at the attacker's block counts as dark enough.
                if (player.level().getMaxLocalRawBrightness(player.blockPosition()) <= 4) {
                    DamageEventUtil.scaleAmount(event, EchoRelicsConfig.WEAPON_AFFIX_MINOR_DAMAGE_MULTIPLIER);
                }
            }
            case SPELLBREAKER -> {
                if (EchoElites.isMarkedElite(target) || EchoCombatMarks.isBossLike(target)) {
                    EchoCombatMarks.suppressSpecialState(target, EchoRelicsConfig.WEAPON_AFFIX_EFFECT_TICKS);
                    target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.WEAPON_AFFIX_EFFECT_TICKS, 0, false, true, true));
                }
            }
            case SONIC_BURST -> {
                if (EchoCombatMarks.isMarkedOrRevealed(target)) {
                    DamageEventUtil.scaleAmount(event, EchoRelicsConfig.WEAPON_AFFIX_TINY_DAMAGE_MULTIPLIER);
                }
            }
            case STARFALL -> {
                // The reveal mark needs a ServerPlayer, but glowing is applied to the target
                // either way.
                if (player instanceof ServerPlayer serverPlayer) {
                    EchoCombatMarks.markRevealed(target, serverPlayer, EchoRelicsConfig.WEAPON_AFFIX_EFFECT_TICKS);
                }
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, EchoRelicsConfig.WEAPON_AFFIX_EFFECT_TICKS, 0, false, true, true));
            }
            case ABYSS_WARD -> {
                if (EchoElites.isMarkedElite(target)) {
                    EchoCombatMarks.suppressSpecialState(target, EchoRelicsConfig.WEAPON_AFFIX_EFFECT_TICKS);
                }
            }
            // Level-one slowness for 30 ticks on every hit, with no condition.
            case TIDEBREAKER -> target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0, false, true, true));
            case LANTERN_GUARD -> {
                if (EchoCombatMarks.isMarkedOrRevealed(target)) {
                    // Resistance goes to the attacker, not the target.
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 30, 0, false, true, true));
                }
            }
            case RELIC_ECHO -> {
                if (EchoCombatMarks.isMarkedOrRevealed(target)) {
                    DamageEventUtil.scaleAmount(event, EchoRelicsConfig.WEAPON_AFFIX_MINOR_DAMAGE_MULTIPLIER);
                }
            }
        }
    }

    /**
     * Draws distinct affixes without replacement until the cap is reached or the allowed pool runs
     * out; e.g. four allowed affixes and a cap of 2 yield two different affixes in random order.
     */
    private static List<WeaponAffix> rollAffixes(WeaponFamily family, WeaponRarity rarity, RandomSource random) {
        List<WeaponAffix> candidates = new ArrayList<>();
        for (WeaponAffix affix : WeaponAffix.values()) {
            if (affix.isAllowedFor(family, rarity)) {
                candidates.add(affix);
            }
        }

        List<WeaponAffix> selected = new ArrayList<>();
        while (!candidates.isEmpty() && selected.size() < rarity.maxAffixes()) {
            selected.add(candidates.remove(random.nextInt(candidates.size())));
        }
        return selected;
    }

    /**
     * Keeps first occurrences in request order, drops nulls and disallowed affixes, and stops once
     * the cap is reached; e.g. [a, null, a, b, c] with a cap of 2 gives [a, b].
     */
    private static List<WeaponAffix> normalizeAffixes(WeaponFamily family, WeaponRarity rarity, List<WeaponAffix> requestedAffixes) {
        Set<WeaponAffix> normalized = new LinkedHashSet<>();
        for (WeaponAffix affix : requestedAffixes) {
            if (affix != null && affix.isAllowedFor(family, rarity)) {
                normalized.add(affix);
            }
            if (normalized.size() >= rarity.maxAffixes()) {
                break;
            }
        }
        return List.copyOf(normalized);
    }

    /**
     * Other keys in the root and echo_relics compounds are kept, but the weapon compound is
     * replaced whole, so a null entry removes any stored pool entry id. Name, model and glint are
     * set only when an entry is given, and are otherwise left as they were.
     */
    private static void writeWeaponData(ItemStack stack, WeaponFamily family, WeaponRarity rarity, List<WeaponAffix> affixes, ReinforcedWeaponEntry entry) {
        CustomData currentData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = currentData.copyTag();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag weapon = new CompoundTag();
        weapon.putInt(KEY_SCHEMA, SCHEMA_VERSION);
        weapon.putString(KEY_FAMILY, family.id());
        weapon.putString(KEY_RARITY, rarity.id());

        ListTag affixTags = new ListTag();
        for (WeaponAffix affix : affixes) {
            affixTags.add(StringTag.valueOf(affix.id()));
        }
        weapon.put(KEY_AFFIXES, affixTags);
        if (entry != null) {
            weapon.putString(KEY_POOL_ENTRY, entry.id());
        }
        modData.put(KEY_WEAPON, weapon);
        root.put("echo_relics", modData);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        // The vanilla rarity component is kept in step with the stored rarity.
        stack.set(DataComponents.RARITY, rarity.vanillaRarity());
        if (entry != null) {
            stack.set(DataComponents.ITEM_NAME, Component.translatable(entry.displayNameKey()));
            stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("echo_relics", entry.modelId()));
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
    }

    private static void applyGenericGeneratedDisplay(ItemStack stack, WeaponFamily family, WeaponRarity rarity) {
        Item item = itemForFamily(family);
        stack.set(DataComponents.ITEM_NAME, Component.translatable(item.getDescriptionId()));
        stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("echo_relics", itemModelForFamily(family)));
        // Glint is on for RESONANT and every rarity declared after it, so the enum's declaration
        // order matters.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, rarity.ordinal() >= WeaponRarity.RESONANT.ordinal());
    }

    /**
     * Works on a copy and returns an empty compound when any level is missing, so reads never
     * change the stack and never see null.
     */
    private static CompoundTag weaponData(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = customData.copyTag();
        return root.getCompoundOrEmpty("echo_relics").getCompoundOrEmpty(KEY_WEAPON);
    }

    /**
     * Fallback for stacks without stored data; only the three echo items map to a family.
     */
    private static Optional<WeaponFamily> inferWeaponFamily(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        if (stack.getItem() == ModItems.ECHO_BLADE.get()) {
            return Optional.of(WeaponFamily.BLADE);
        }
        if (stack.getItem() == ModItems.ECHO_BOW.get()) {
            return Optional.of(WeaponFamily.BOW);
        }
        if (stack.getItem() == ModItems.ECHO_HALBERD.get()) {
            return Optional.of(WeaponFamily.HALBERD);
        }
        return Optional.empty();
    }

    /**
     * Exhaustive switch: a new family needs a case here and in itemModelForFamily.
     */
    private static Item itemForFamily(WeaponFamily family) {
        return switch (family) {
            case BLADE -> ModItems.ECHO_BLADE.get();
            case BOW -> ModItems.ECHO_BOW.get();
            case HALBERD -> ModItems.ECHO_HALBERD.get();
        };
    }

    private static String itemModelForFamily(WeaponFamily family) {
        return switch (family) {
            case BLADE -> "echo_blade";
            case BOW -> "echo_bow";
            case HALBERD -> "echo_halberd";
        };
    }
}
