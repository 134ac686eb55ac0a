// Stand-in for the game's ServerPlayer: game mode, operator level, received chat lines, advancements, and the host's use flows (item in hand, bow draw and release, block use, digging, smelting); the game is not served by any registry here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final List<Component> receivedMessages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private boolean disconnected;
    private InteractionHand usedHand;
    private int useItemRemaining;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    /** Every chat line this player has received, oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public boolean setGameMode(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    public GameType gameMode() {
        return gameMode;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, this::sendSystemMessage);
    }

    /** The player's own bed or anchor; the host has neither, so there is none. */
    public RespawnConfig getRespawnConfig() {
        return null;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
        discard();
    }

    /**
     * Uses the item in the hand as the game does: the item's use runs, and when it reports that the
     * held item turned into another stack, the hand takes that stack.
     */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = stack.getItem().use(level, this, hand);
        if (result instanceof InteractionResult.Success success && success.transformedStack() != null
                && success.transformedStack() != stack) {
            setItemInHand(hand, success.transformedStack());
        }
        return result;
    }

    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
        useItemRemaining = getItemInHand(hand).getItem().getUseDuration(getItemInHand(hand), this);
    }

    /** Lets go of the item being used (a drawn bow shoots here). */
    public void releaseUsingItem() {
        if (usedHand != null) {
            ItemStack stack = getItemInHand(usedHand);
            usedHand = null;
            stack.getItem().releaseUsing(stack, level, this, useItemRemaining);
        }
    }

    /**
     * Uses the block at pos with the item in the hand: the block's useItemOn with a held stack, or
     * useWithoutItem with an empty hand or when the block asks to try with an empty hand.
     */
    public InteractionResult useBlock(BlockPos pos, InteractionHand hand) {
        BlockState state = level.getBlockState(pos);
        ItemStack stack = getItemInHand(hand);
        BlockHitResult hit = new BlockHitResult(pos);
        if (!stack.isEmpty()) {
            InteractionResult result = state.useItemOn(stack, level, this, hand, hit);
            if (!(result instanceof InteractionResult.TryEmptyHandInteraction) || hand != InteractionHand.MAIN_HAND) {
                return result;
            }
        }
        return state.useWithoutItem(level, this, hit);
    }

    /** How fast this player digs the block, after NeoForge's BreakSpeed event has had its say. */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        float speed = getMainHandItem().getItem().getDestroySpeed(getMainHandItem(), state);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed)).getNewSpeed();
    }

    /** Takes a stack out of a furnace's result slot: it goes to the inventory, and ItemSmeltedEvent is posted. */
    public void takeSmeltedItem(ItemStack result) {
        ItemStack taken = result.copy();
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(this, taken));
        if (!addItem(result)) {
            drop(result, false);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (usedHand != null && useItemRemaining > 0) {
            useItemRemaining--;
        }
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
