/*
 * Holds a role's reported data as mutable fields, nearly all strings, filled by setters and turned
 * into JSON text by buildJsonStr. Numbers such as level, power or balance are kept as text, so no
 * field is parsed or range-checked here. Only dataType is an int, and it defaults to 0.
 */
package fusion.lm.means.proxy;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role data in the fusion layer's form; party, power and profession ids are strings here.
 */
public class FusionUserExtraData {

	/**
	 * The only numeric field, so it appears in the JSON as a number while every other value
	 * appears as a string.
	 */
	private int dataType;
	/**
	 * Gson takes JSON keys from field names, so renaming this field, or any other, changes the key
	 * the receiving page sees.
	 */
	private String banlance;
	private String friendShip;
	/**
	 * Underscored names such as honor_id and task_status reach the JSON keys unchanged.
	 */
	private String honor_id;
	private String honor_name;
	private String partyId;
	private String partyName;
	private String partyRoleId;
	private String partyRoleName;
	private String payTotal;
	private String power;
	private String profession;
	private String professionId;
	private String remainCoinNum;
	private String roleCreateTime;
	private String roleGender;
	private String roleId;
	/**
	 * A string here, unlike the int roleLevel in FusionPayParams, so code moving a level between
	 * the two must format or parse it.
	 */
	private String roleLevel;
	private String roleLevelUpTime;
	private String roleName;
	private String serverId;
	private String serverName;
	private String spare;
	private String task_id;
	private String task_name;
	private String task_status;
	private String vip;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getBanlance() {
		return banlance;
	}

	public void setBanlance(String banlance) {
		this.banlance = banlance;
	}

	public String getFriendShip() {
		return friendShip;
	}

	public void setFriendShip(String friendShip) {
		this.friendShip = friendShip;
	}

	public String getHonor_id() {
		return honor_id;
	}

	public void setHonor_id(String honor_id) {
		this.honor_id = honor_id;
	}

	public String getHonor_name() {
		return honor_name;
	}

	public void setHonor_name(String honor_name) {
		this.honor_name = honor_name;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyRoleId() {
		return partyRoleId;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getRemainCoinNum() {
		return remainCoinNum;
	}

	public void setRemainCoinNum(String remainCoinNum) {
		this.remainCoinNum = remainCoinNum;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getRoleGender() {
		return roleGender;
	}

	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/** The role data as a JSON object's text, for the user centre page. */
	public String buildJsonStr() throws JSONException {
		// Gson writes each field under its name and, with default settings, leaves out null
		// fields. The text is then parsed into a JSONObject, whose constructor is where the
		// declared JSONException comes from, and printed again. For example, with only roleId "7"
		// set and dataType 2, the result holds just those two keys. A new Gson is made on every
		// call.
		return new JSONObject(new Gson().toJson(this)).toString();
	}

}
