// Stand-in for Mojang's brigadier command context (brigadier is not served here).
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
