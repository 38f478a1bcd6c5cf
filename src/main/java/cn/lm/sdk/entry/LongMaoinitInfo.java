/*
 * A plain holder that the game fills through setters before handing it to SdkApi.init. Every field
 * is null, false or 0 until it is set, and nothing here checks the values.
 */
package cn.lm.sdk.entry;

/**
 * What the game tells the account SDK at init: package, game, plan, orientation and where the floating ball starts.
 */
public class LongMaoinitInfo {

    private String fromId;
    private String gameId;
    private String gameName;
    private String planId;
    private boolean landS;
    /**
     * xLocation and yLocation are stored as given, with no check of range. Their accessors keep
     * the lower-case x and y of the field names (getxLocation, setyLocation).
     */
    private int xLocation;
    private int yLocation;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }

}
