// Stand-in for the game's entity types, each with its size and its default attributes as the game gives them; the game is not served by any registry here.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F,
            attributes(20.0D, 1.0D, 0.1D, 0.0D, 0.0D).with(Attributes.ENTITY_INTERACTION_RANGE, 3.0D));
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F, new Defaults());
    public static final EntityType<Projectile> ARROW = new EntityType<>("arrow", null, 0.5F, 0.5F, new Defaults());
    public static final EntityType<Monster> HUSK = new EntityType<>("husk", Monster::new, 0.6F, 1.95F, attributes(20.0D, 3.0D, 0.23D, 35.0D, 0.0D));
    public static final EntityType<Monster> SKELETON = new EntityType<>("skeleton", Monster::new, 0.6F, 1.99F, attributes(20.0D, 2.0D, 0.25D, 16.0D, 0.0D));
    public static final EntityType<Creeper> CREEPER = new EntityType<>("creeper", Creeper::new, 0.6F, 1.7F, attributes(20.0D, 2.0D, 0.25D, 16.0D, 0.0D));
    public static final EntityType<Monster> SPIDER = new EntityType<>("spider", Monster::new, 1.4F, 0.9F, attributes(16.0D, 2.0D, 0.3D, 16.0D, 0.0D));
    public static final EntityType<Monster> PILLAGER = new EntityType<>("pillager", Monster::new, 0.6F, 1.95F, attributes(24.0D, 5.0D, 0.35D, 32.0D, 0.0D));
    public static final EntityType<Monster> WITCH = new EntityType<>("witch", Monster::new, 0.6F, 1.95F, attributes(26.0D, 2.0D, 0.25D, 16.0D, 0.0D));
    public static final EntityType<Ravager> RAVAGER = new EntityType<>("ravager", Ravager::new, 1.95F, 2.2F, attributes(100.0D, 12.0D, 0.3D, 32.0D, 1.5D));

    private final String name;
    private final Factory<T> factory;
    private final float width;
    private final float height;
    private final Map<Holder<Attribute>, Double> defaultAttributes;

    private EntityType(String name, Factory<T> factory, float width, float height, Map<Holder<Attribute>, Double> defaultAttributes) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.defaultAttributes = defaultAttributes;
    }

    private static Defaults attributes(double maxHealth, double attackDamage, double movementSpeed, double followRange, double attackKnockback) {
        Defaults defaults = new Defaults()
                .with(Attributes.MAX_HEALTH, maxHealth)
                .with(Attributes.ATTACK_DAMAGE, attackDamage)
                .with(Attributes.MOVEMENT_SPEED, movementSpeed)
                .with(Attributes.SCALE, 1.0D);
        if (followRange > 0.0D) {
            defaults.with(Attributes.FOLLOW_RANGE, followRange).with(Attributes.ATTACK_KNOCKBACK, attackKnockback);
        }
        return defaults;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    Map<Holder<Attribute>, Double> defaultAttributes() {
        return defaultAttributes;
    }

    /** Creates a mob of this type at the block's centre and adds it to the level, with its default attributes. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        // Unlike the game, a mob spawned here never goes through finalizeSpawn, so a skeleton or
        // pillager gets no default weapon. Item and arrow have no factory here and give null,
        // while the game can create both.
        if (factory == null) {
            return null;
        }
        T entity = factory.create(this, level);
        entity.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        entity.setYRot(level.getRandom().nextFloat() * 360.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    private interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final class Defaults extends LinkedHashMap<Holder<Attribute>, Double> {
        private Defaults with(Holder<Attribute> attribute, double value) {
            put(attribute, value);
            return this;
        }
    }
}
