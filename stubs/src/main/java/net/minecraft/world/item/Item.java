// Stand-in for the game's Item and its Properties: id, stack size, durability, default components, attack and mining stats, and the overridable use, hit, draw and tooltip hooks; the game is not served by any registry here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final Identifier id;
    private final int maxStackSize;
    private final int maxDamage;
    private final Map<DataComponentType<?>, Object> components;
    private final ItemAttributeModifiers attributes;
    private final float miningSpeed;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Item id not set");
        }
        this.id = properties.id;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.components = Map.copyOf(properties.components);
        this.attributes = properties.attributes;
        this.miningSpeed = properties.miningSpeed;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Identifier id() {
        return id;
    }

    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    public double attackDamageBonus() {
        return attributes.attackDamage();
    }

    public double attackSpeedModifier() {
        return attributes.attackSpeed();
    }

    /**
     * The same speed comes back for every block state, unlike the game, where the tool component
     * picks the speed by block and other blocks get 1.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return miningSpeed;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private Identifier id;
        private int maxStackSize = 64;
        private int maxDamage;
        private ItemAttributeModifiers attributes = ItemAttributeModifiers.NONE;
        private float miningSpeed = 1.0F;

        public Properties setId(ResourceKey<Item> key) {
            this.id = key.identifier();
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A damageable item stacks to one. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }

        /** The host has no anvil, so the repair items are not kept. */
        public Properties repairable(TagKey<Item> repairItems) {
            return this;
        }

        /** The host has no enchanting, so the enchantability is not kept. */
        public Properties enchantable(int enchantmentValue) {
            return this;
        }

        /**
         * Only durability and attack stats are set here, while the game's sword also gets a tool
         * component for cutting cobwebs.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability())
                    .attributes(new ItemAttributeModifiers(attackDamage + material.attackDamageBonus(), attackSpeed));
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.miningSpeed = material.speed();
            return sword(material, attackDamage, attackSpeed);
        }

        /**
         * Only the durability is kept, unlike the game, which also sets armour points, toughness
         * and an equippable slot.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(type.getDurability(material.durability()));
        }
    }
}
