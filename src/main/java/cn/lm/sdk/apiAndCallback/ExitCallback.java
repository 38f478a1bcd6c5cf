package cn.lm.sdk.apiAndCallback;

/**
 * Answer of the exit dialog: couldExit 0 leaves the game, 2 stays.
 */
public interface ExitCallback {

    /**
     * couldExit is an int, not a boolean, so compare it with 0 and 2 explicitly.
     */
    void onFinish(String message, int couldExit);
}
