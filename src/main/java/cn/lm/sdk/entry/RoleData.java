package cn.lm.sdk.entry;

/**
 * The game role reported at role login or creation.
 */
public class RoleData {

    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    @Override
    public String toString() {
        // Every field is printed, including roleLevel, which is kept as a string exactly as
        // reported.
        return "RoleData{roleId='" + roleId + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', serverId='" + serverId + "', serverName='" + serverName + "'}";
    }
}
