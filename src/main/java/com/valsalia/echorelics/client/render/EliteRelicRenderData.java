/*
 * Holds the relic look of one entity (a variant id plus ARGB armor and glow tints) and the context
 * key under which it is stored on a render state for the relic layers and models to read. Records
 * come either from a translation key, through a fixed table of six variants, or from a visible
 * name, which is matched by substring and then routed through that same table.
 */
package com.valsalia.echorelics.client.render;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;

/**
 * armorColor and glowColor are ARGB ints with alpha 0xFF, passed as the tint to submitModel.
 */
public record EliteRelicRenderData(
        String variantId,
        int armorColor,
        int glowColor
) {
    public static final ContextKey<EliteRelicRenderData> KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_relic_render_data"));

    public static EliteRelicRenderData forTranslationKey(String nameKey) {
        return switch (nameKey) {
            case "elite.echo_relics.echo_husk" -> new EliteRelicRenderData("echo_husk", 0xFF4D4A67, 0xFF62EFFF);
            case "elite.echo_relics.resonant_skeleton" -> new EliteRelicRenderData("resonant_skeleton", 0xFF67562E, 0xFF9AFBFF);
            case "elite.echo_relics.eclipsed_creeper" -> new EliteRelicRenderData("eclipsed_creeper", 0xFF282036, 0xFF35F6FF);
            case "elite.echo_relics.blind_spider" -> new EliteRelicRenderData("blind_spider", 0xFF302143, 0xFF86F8FF);
            case "elite.echo_relics.echo_pillager" -> new EliteRelicRenderData("echo_pillager", 0xFF684A2B, 0xFF54F0F8);
            case "elite.echo_relics.faint_witch" -> new EliteRelicRenderData("faint_witch", 0xFF4C2B69, 0xFF7EF5FF);
            // Unknown keys give null, which makes every relic layer skip drawing; a null key
            // throws NullPointerException from the string switch.
            default -> null;
        };
    }

    /**
     * Checks Chinese and English names in a fixed order and returns the first match, so a name
     * containing two variant names picks the earlier one; name must be non-null.
     */
    public static EliteRelicRenderData forVisibleName(String name) {
        if (name.contains("回响尸卫") || name.contains("Echo Husk")) {
            return forTranslationKey("elite.echo_relics.echo_husk");
        }
        if (name.contains("裂音骷髅") || name.contains("Resonant Skeleton")) {
            return forTranslationKey("elite.echo_relics.resonant_skeleton");
        }
        if (name.contains("蚀光爬行者") || name.contains("Eclipsed Creeper")) {
            return forTranslationKey("elite.echo_relics.eclipsed_creeper");
        }
        if (name.contains("盲蛛") || name.contains("Blind Spider")) {
            return forTranslationKey("elite.echo_relics.blind_spider");
        }
        if (name.contains("回响掠夺者") || name.contains("Echo Pillager")) {
            return forTranslationKey("elite.echo_relics.echo_pillager");
        }
        if (name.contains("微响女巫") || name.contains("Faint Witch")) {
            return forTranslationKey("elite.echo_relics.faint_witch");
        }
        return null;
    }
}
