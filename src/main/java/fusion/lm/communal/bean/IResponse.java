package fusion.lm.communal.bean;

/**
 * A platform answer: its status code and message, and the encrypted data block it came in.
 */
public interface IResponse {

    int getCode();

    void setCode(int code);

    String getMsg();

    void setMsg(String msg);

    /**
     * Null when the answer carried no data block, so check before reading d.
     */
    BaseResultInfo.Data getData();

    void setData(BaseResultInfo.Data data);
}
