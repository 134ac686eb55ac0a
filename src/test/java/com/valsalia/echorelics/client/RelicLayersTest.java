/*
 * Checks the render layers that draw relic armour shells on elite mobs and on the Nocturne Echo
 * ravager. Each test spawns entities on the host's test server and renders a single frame holding
 * one entity into a fresh SubmitNodeStorage through frame. It then reads back the recorded
 * submissions: order, model class, texture, tint, light and pose depth. assertShell holds the
 * shared rule for elite shells: exactly two submissions, an armour pass at order 2 in world light
 * followed by a glow pass at order 3 at full brightness.
 */
package com.valsalia.echorelics.client;

import static com.valsalia.echorelics.mechanics.EchoEliteVariant.BLIND_SPIDER;
import static com.valsalia.echorelics.mechanics.EchoEliteVariant.ECHO_HUSK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.client.render.EliteRelicCreeperModel;
import com.valsalia.echorelics.client.render.EliteRelicHumanoidModel;
import com.valsalia.echorelics.client.render.EliteRelicRenderData;
import com.valsalia.echorelics.client.render.EliteRelicSpiderModel;
import com.valsalia.echorelics.client.render.NocturneEchoArmorLayer;
import com.valsalia.echorelics.client.render.NocturneEchoArmorModel;
import com.valsalia.echorelics.client.render.NocturneEchoRenderData;
import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.SubmitNodeStorage.Submission;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RelicLayersTest {
    /**
     * Packed light with block light 15 (15 << 4 = 0xF0) in the low half and sky light 15 (15 << 20
     * = 0xF00000) in the high half. Only the glow pass is expected to carry it.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    private static final MinecraftServer SERVER = TestHost.server();

    /**
     * A new storage per call means the returned list holds only what this one entity's renderers
     * submitted, in submission order.
     */
    private static List<Submission> frame(Entity entity) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        Minecraft.getInstance().renderFrame(List.of(entity), storage);
        return storage.submissions();
    }

    /**
     * Every spawn lands on the same block of the overworld, so the light an entity stands in
     * depends only on the world's day time.
     */
    private static Mob spawn(EntityType<? extends Mob> type) {
        return type.spawn(SERVER.overworld(), new BlockPos(0, 64, 0), EntitySpawnReason.EVENT);
    }

    /**
     * Configuring the mob as an armament elite after spawning is what gives the renderer its elite
     * state; a plain spawn of the same type stays unarmoured.
     */
    private static Mob elite(EchoEliteVariant variant) {
        Mob mob = spawn(variant.entityType());
        EchoElites.configureArmamentElite(mob, variant);
        return mob;
    }

    /**
     * Each pass is checked as one list of five fields, so a single failure shows every mismatched
     * field, tagged with the variant id.
     */
    private static void assertShell(List<Submission> submissions, Class<?> model, String kind, EchoEliteVariant variant, int light) {
        // The expected tints come from the render data looked up by the variant's display key.
        EliteRelicRenderData colours = EliteRelicRenderData.forTranslationKey(variant.displayKey());
        assertEquals(2, submissions.size(), variant.id());
        Submission armour = submissions.get(0);
        Submission glow = submissions.get(1);
        // The kind is spliced into the path, so "humanoid" expects
        // echo_relics:textures/entity/elite_humanoid_relic.png and, on the glow pass,
        // elite_humanoid_glow.png.
        assertEquals(List.of(2, model, "echo_relics:textures/entity/elite_" + kind + "_relic.png", colours.armorColor(), light),
                List.of(armour.order(), armour.model().getClass(), armour.texture().toString(), armour.color(), armour.light()));
        assertEquals(List.of(3, model, "echo_relics:textures/entity/elite_" + kind + "_glow.png", colours.glowColor(), FULL_BRIGHT),
                List.of(glow.order(), glow.model().getClass(), glow.texture().toString(), glow.color(), glow.light()));
    }

    /**
     * Bakes the armour and glow layer of each of the four relic models and wraps each in its model
     * class. Any layer that cannot be baked, or cannot be wrapped, throws and fails the test.
     */
    @Test
    void clientDistLoadsTheHookAndAllEightLayersBake() {
        EntityModelSet models = Minecraft.getInstance().getEntityModels();
        new NocturneEchoArmorModel(models.bakeLayer(NocturneEchoArmorModel.ARMOR_LAYER));
        new NocturneEchoArmorModel(models.bakeLayer(NocturneEchoArmorModel.GLOW_LAYER));
        new EliteRelicHumanoidModel<>(models.bakeLayer(EliteRelicHumanoidModel.ARMOR_LAYER));
        new EliteRelicHumanoidModel<>(models.bakeLayer(EliteRelicHumanoidModel.GLOW_LAYER));
        new EliteRelicCreeperModel(models.bakeLayer(EliteRelicCreeperModel.ARMOR_LAYER));
        new EliteRelicCreeperModel(models.bakeLayer(EliteRelicCreeperModel.GLOW_LAYER));
        new EliteRelicSpiderModel(models.bakeLayer(EliteRelicSpiderModel.ARMOR_LAYER));
        new EliteRelicSpiderModel(models.bakeLayer(EliteRelicSpiderModel.GLOW_LAYER));
    }

    @Test
    void eliteMobsWearTheirRelicShellsAndOthersNone() {
        // At night the mobs stand in sky light 4, so only the glow is full bright.
        SERVER.overworld().setDayTime(18000L);
        // Packs block light 4 and sky light 4 the same way. Shift binds tighter than OR: 4 << 4 =
        // 0x40 and 4 << 20 = 0x400000, giving 0x00400040.
        int night = 4 << 4 | 4 << 20;
        for (EchoEliteVariant variant : List.of(ECHO_HUSK, EchoEliteVariant.RESONANT_SKELETON, EchoEliteVariant.ECHO_PILLAGER,
                EchoEliteVariant.FAINT_WITCH)) {
            List<Submission> submissions = frame(elite(variant));
            assertShell(submissions, EliteRelicHumanoidModel.class, "humanoid", variant, night);
            for (Submission submission : submissions) {
                // Only the witch's shell draws the head/witch_crown part, and it must appear in
                // both the armour and the glow submission.
                assertEquals(variant == EchoEliteVariant.FAINT_WITCH, submission.drawnParts().contains("head/witch_crown"), variant.id());
            }
        }
        assertShell(frame(elite(EchoEliteVariant.ECLIPSED_CREEPER)), EliteRelicCreeperModel.class, "creeper",
                EchoEliteVariant.ECLIPSED_CREEPER, night);
        // This spider is never configured as an elite; its custom name alone must be enough to
        // select the BLIND_SPIDER shell.
        Mob spider = spawn(EntityType.SPIDER);
        spider.setCustomName(Component.literal("Blind Spider"));
        assertShell(frame(spider), EliteRelicSpiderModel.class, "spider", BLIND_SPIDER, night);

        // Negative cases: a vanilla husk and witch, an invisible elite, and an elite spider whose
        // name was changed away. Each must produce an empty submission list.
        Mob invisible = elite(ECHO_HUSK);
        invisible.setInvisible(true);
        Mob renamed = elite(BLIND_SPIDER);
        renamed.setCustomName(Component.literal("Webby"));
        for (Mob mob : List.of(spawn(EntityType.HUSK), spawn(EntityType.WITCH), invisible, renamed)) {
            assertEquals(List.of(), frame(mob), mob.getType().toString());
        }
    }

    @Test
    void nocturneEchoWearsItsArmourInABalancedPose() {
        // Using the core as a real player is what summons the boss ravager, so the layer sees a
        // ravager in its Nocturne state.
        ServerPlayer player = SERVER.connect("Summoner");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // Only living ravagers within 96 blocks are counted, and exactly one must exist.
        List<Ravager> ravagers = SERVER.overworld().getEntitiesOfClass(Ravager.class, player.getBoundingBox().inflate(96.0D), Entity::isAlive);
        assertEquals(1, ravagers.size());

        List<Submission> submissions = frame(ravagers.get(0));
        // The texture directory is stripped so only the file names are compared: armour first,
        // then glow.
        assertEquals(List.of("nocturne_echo_armor.png", "nocturne_echo_glow.png"),
                submissions.stream().map(s -> s.texture().getPath().replace("textures/entity/", "")).toList());
        for (Submission submission : submissions) {
            assertTrue(submission.model() instanceof NocturneEchoArmorModel);
            // One pose pushed by the renderer, one by the layer itself.
            assertEquals(2, submission.poseDepth());
            // The body stands level, so the mantle and spine plates lie along the back, not the chest.
            assertEquals(0.0F, submission.model().root().getChild("body").xRot);
        }
        // The ravager's passes use the same orders, 2 and 3, as the elite shells.
        assertEquals(List.of(2, 3), submissions.stream().map(Submission::order).toList());
        // An ordinary ravager spawned by type must submit nothing.
        assertEquals(List.of(), frame(spawn(EntityType.RAVAGER)));

        // Calls the layer's submit directly on an empty PoseStack with the active render data set.
        // A depth of 0 afterwards shows the layer pops every pose it pushes.
        EntityModelSet models = Minecraft.getInstance().getEntityModels();
        RavagerRenderState state = new RavagerRenderState();
        state.setRenderData(NocturneEchoRenderData.KEY, NocturneEchoRenderData.ACTIVE);
        PoseStack poseStack = new PoseStack();
        new NocturneEchoArmorLayer(new RavagerRenderer(models), models).submit(poseStack, new SubmitNodeStorage(), 0, state, 0.0F, 0.0F);
        assertEquals(0, poseStack.depth());
    }
}
