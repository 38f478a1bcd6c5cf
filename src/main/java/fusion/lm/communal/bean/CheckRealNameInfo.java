/*
 * Plain holder for a name, a code and a user id, set and read through accessors with no checks.
 */
package fusion.lm.communal.bean;

/**
 * Real-name details handed to the channel for checking.
 */
public class CheckRealNameInfo {

	private String name;
	private String code;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
