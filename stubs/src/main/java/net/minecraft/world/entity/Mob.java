// Stand-in for the game's Mob: target, equipment with drop chances, persistence and melee attacks, with no AI or pathfinding; the game is not served by any registry here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Equipment a mob is given drops on death unless its chance is set to 0, as the game's default chance is above 0. */
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        dropChances.put(slot, 0.085F);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Turns the mob toward the entity, by at most the given degrees on each axis. */
    public void lookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.getX() - getX();
        double dz = entity.getZ() - getZ();
        double dy = entity.getY() - getY();
        float wantedYRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float wantedXRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        setYRot(getYRot() + clampStep(wrapDegrees(wantedYRot - getYRot()), maxYRotIncrease));
        setXRot(getXRot() + clampStep(wantedXRot - getXRot(), maxXRotIncrease));
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        return wrapped >= 180.0F ? wrapped - 360.0F : wrapped < -180.0F ? wrapped + 360.0F : wrapped;
    }

    private static float clampStep(float step, float max) {
        return Math.max(-max, Math.min(max, step));
    }

    /** A melee hit with the mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    protected List<ItemStack> takeDeathDrops() {
        List<ItemStack> drops = new ArrayList<>();
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty() && dropChances.getOrDefault(slot, 0.0F) > 0.0F) {
                drops.add(stack);
            }
        });
        equipment.clear();
        return drops;
    }
}
