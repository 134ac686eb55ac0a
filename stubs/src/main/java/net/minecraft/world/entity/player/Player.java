// Stand-in for the game's Player: the 41-slot inventory, item cooldowns, stats, melee attacks with attack charge, and the inventory dropped on death; the game is not served by any registry here.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final String name;
    private int attackStrengthTicker;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public String getScoreboardName() {
        return name;
    }

    public abstract boolean isCreative();

    public abstract void sendSystemMessage(Component message);

    /** Sounds are not played by the host. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws the stack out at the player's feet as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + 1.3D, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slot == EquipmentSlot.MAINHAND ? inventory.getSelectedSlot() : slot.inventorySlot());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.getSelectedSlot() : slot.inventorySlot(), stack);
    }

    /** How charged the next attack is, from 0 just after a swing to 1 once the weapon's attack delay has passed. */
    public float getAttackStrengthScale(float partialTick) {
        double attackSpeed = 4.0D + getMainHandItem().getItem().attackSpeedModifier();
        double delay = 20.0D / attackSpeed;
        return (float) Math.max(0.0D, Math.min(1.0D, (attackStrengthTicker + partialTick) / delay));
    }

    /**
     * A melee hit: the player's attack damage plus the weapon's, scaled by the charge; after a hit
     * the weapon's hurtEnemy runs, and the charge starts over.
     */
    public void attack(Entity target) {
        ItemStack weapon = getWeaponItem();
        float strength = getAttackStrengthScale(0.5F);
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) + weapon.getItem().attackDamageBonus());
        damage *= 0.2F + strength * strength * 0.8F;
        boolean hurt = target.hurtServer((ServerLevel) level, damageSources().playerAttack(this), damage);
        if (hurt && target instanceof LivingEntity living && !weapon.isEmpty()) {
            weapon.getItem().hurtEnemy(weapon, living, this);
        }
        attackStrengthTicker = 0;
    }

    @Override
    protected List<ItemStack> takeDeathDrops() {
        return inventory.removeAllItems();
    }

    @Override
    protected void onDeathDropsDone() {
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }
}
