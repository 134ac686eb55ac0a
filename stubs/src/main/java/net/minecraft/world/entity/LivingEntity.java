// Stand-in for the game's LivingEntity: health, attributes, mob effects, hands, damage through NeoForge's LivingIncomingDamageEvent, and death with LivingDeathEvent and LivingDropsEvent; the game is not served by any registry here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(value)));
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0D : instance.getValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.getEffect());
        if (current == null) {
            effects.put(instance.getEffect(), new MobEffectInstance(instance.getEffect(), instance.getDuration(), instance.getAmplifier()));
            return true;
        }
        return current.update(instance);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Pushes the entity away from the given direction, as a hit does. */
    public void knockback(double strength, double x, double z) {
        // Vertical speed is always set to 0.4 here. The game lifts only an entity on the ground,
        // by at most 0.4, and first lowers strength by knockback resistance.
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length == 0.0D) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(new Vec3(motion.x() / 2.0D - x / length * strength, 0.4D, motion.z() / 2.0D - z / length * strength));
    }

    /**
     * Damage as the server applies it: NeoForge's LivingIncomingDamageEvent may change or cancel the
     * amount, the rest comes off health, and at 0 health the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The amount here comes off health in full. Unlike the game, there is no armour, no
        // resistance effect, no absorption and no invulnerability window after a hit.
        if (!isAlive()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return false;
        }
        setHealth(health - event.getAmount());
        hurtTime = 10;
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Posts LivingDeathEvent, then LivingDropsEvent with the drops, then adds the remaining drops to the level. */
    public void die(DamageSource source) {
        // Drops here are only what takeDeathDrops hands over. The game also drops loot-table items
        // and experience.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0.0F) {
                health = 1.0F;
            }
            return;
        }
        health = 0.0F;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : takeDeathDrops()) {
            drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack));
        }
        LivingDropsEvent dropsEvent = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops));
        if (!dropsEvent.isCanceled()) {
            dropsEvent.getDrops().forEach(level::addFreshEntity);
        }
        onDeathDropsDone();
    }

    /** The stacks this entity leaves behind; they are taken from it. */
    protected abstract List<ItemStack> takeDeathDrops();

    /** Mobs leave the level once they have dropped; a dead player stays until it respawns. */
    protected void onDeathDropsDone() {
        // The game removes a dead mob only after its death animation of 20 ticks. Here it is
        // discarded at once, so deathTime rarely counts up for mobs.
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> iterator = effects.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (!isAlive() && !isRemoved()) {
            deathTime++;
        }
    }
}
