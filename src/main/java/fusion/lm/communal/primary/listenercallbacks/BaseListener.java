package fusion.lm.communal.primary.listenercallbacks;

/**
 * Answer of a platform query, as its decrypted data ("" when there is none).
 */
public interface BaseListener {

    /**
     * Receives the decrypted answer text, to be parsed as the query needs.
     */
    void onResult(String data);
}
