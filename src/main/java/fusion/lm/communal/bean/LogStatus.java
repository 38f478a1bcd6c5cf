package fusion.lm.communal.bean;

/**
 * Answer to a log or status request: code, message and the encrypted data block.
 */
public class LogStatus extends BaseResultInfo {
}
