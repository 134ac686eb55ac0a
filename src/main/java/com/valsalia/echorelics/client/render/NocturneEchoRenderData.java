/*
 * Render-state payload with a single flag. KEY stores it among a render state's data, and ACTIVE
 * is a shared instance holding true.
 */
package com.valsalia.echorelics.client.render;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;

public record NocturneEchoRenderData(boolean active) {
    public static final ContextKey<NocturneEchoRenderData> KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("echo_relics", "nocturne_echo_render_data")
    );

    public static final NocturneEchoRenderData ACTIVE = new NocturneEchoRenderData(true);
}
