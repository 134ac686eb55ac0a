// Stand-in for a player's network connection: the host has no client on the other end, so sent packets go nowhere; the game is not served by any registry here.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    public void send(Object packet) {
    }
}
