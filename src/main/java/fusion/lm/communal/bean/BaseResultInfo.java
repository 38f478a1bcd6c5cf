/*
 * Base class for platform answer beans such as InitResult, OrderStatus and ServerLoginResult.
 * Subclasses add their own fields beside the shared code, message and encrypted data block.
 */
package fusion.lm.communal.bean;

/**
 * The platform's common answer {"code":0,"msg":"","data":{"d":"...","ts":"..."}}: d is the
 * encrypted payload and ts the factor its key is made from.
 */
public class BaseResultInfo implements IResponse {

    /**
     * Starts at -1, so an answer that never set a code is not taken for success; callers such as
     * SubPackageController treat only 0 as success.
     */
    private int code = -1;
    private String msg;
    private Data data;

    public static class Data {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Logs only the d part of data, leaving ts out, and prints null when no data block
        // arrived.
        return "BaseResultInfo{code=" + code + ", msg='" + msg + "', d=" + (data == null ? null : data.d) + "}";
    }
}
