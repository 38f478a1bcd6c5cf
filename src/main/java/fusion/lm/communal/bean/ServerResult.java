package fusion.lm.communal.bean;

/**
 * Holds the expected answer type of a request and, once made, its answer.
 */
public class ServerResult<T extends IResponse> {

    /**
     * Kept because generics are erased, so the answer can still be parsed into T at runtime.
     */
    private final Class<T> responseClassType;
    private T value;

    public ServerResult(Class<T> responseClassType) {
        this.responseClassType = responseClassType;
    }

    public Class<T> getResponseClassType() {
        return responseClassType;
    }

    /**
     * Null until setValue is called.
     */
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
