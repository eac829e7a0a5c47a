package main.objects;

import main.enums.ENetType;

/**
 * The network state NetworkHelper reports: the kind of the active connection and whether the
 * phone is roaming.
 */
public class NetStatusData {

    private ENetType type;
    private boolean inRoaming;

    public NetStatusData(ENetType type, boolean inRoaming) {
        this.type = type;
        this.inRoaming = inRoaming;
    }

    public ENetType getType() {
        return type;
    }

    public boolean isInRoaming() {
        return inRoaming;
    }
}
