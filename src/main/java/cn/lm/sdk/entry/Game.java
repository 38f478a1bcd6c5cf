package cn.lm.sdk.entry;

/**
 * A game whose package can be downloaded; its name names its download folder.
 */
public class Game {

    public int id;
    /**
     * It is also the download folder's name, so it must be a valid path segment.
     */
    public String name;
}
