package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.client.Report;

/** Stand-in for the client's connection: commands sent are printed; the tab list is kept. */
public class ClientPacketListener {
    public final Map<UUID, PlayerInfo> tabList = new LinkedHashMap<>();

    /** sendCommand, without the leading slash */
    public void m_246623_(String command) {
        Report.line("command /" + command);
    }

    public PlayerInfo m_104949_(UUID id) {
        return tabList.get(id);
    }

    public void addPlayer(UUID id, String name) {
        tabList.put(id, new PlayerInfo(new GameProfile(id, name)));
    }
}
