/*
 * Holds one payment request as mutable fields that the caller fills through setters before handing
 * the object to a channel's pay call, as the tests do. fusionOrder carries the platform order made
 * for the request. No setter checks or converts its value, so nulls, zeros and negative amounts
 * pass through as given.
 */
package fusion.lm.means.proxy;

import fusion.lm.communal.bean.IOrder;

/**
 * Payment request in the fusion layer's form, with the platform order made for it.
 */
public class FusionPayParams {

	/**
	 * Number of items bought; it is 0 until set.
	 */
	private int buyNum;
	private String callBackUrl;
	private String extension;
	private String h5PayUrl;
	private String orderId;
	private String partyName;
	/**
	 * Price of one item as a float, while totalPrice is an int. The two are set separately, and
	 * nothing here keeps totalPrice equal to per_price times buyNum.
	 */
	private float per_price;
	private String productDesc;
	private String productId;
	private String productName;
	/**
	 * A plain int with no checks, so 0 stays 0 unless the caller sets it.
	 */
	private int ratio;
	private int remainCoinNum;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	private String serverName;
	private String spare;
	private String time;
	/**
	 * Whole-number total; the payment test sets 6 for one item and expects a purchase event priced
	 * in CNY.
	 */
	private int totalPrice;
	private String vip;
	/**
	 * The platform's order for this request; it is null until setNafOrder is called.
	 */
	private IOrder fusionOrder;

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getH5PayUrl() {
		return h5PayUrl;
	}

	public void setH5PayUrl(String h5PayUrl) {
		this.h5PayUrl = h5PayUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public float getPer_price() {
		return per_price;
	}

	public void setPer_price(float per_price) {
		this.per_price = per_price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getRemainCoinNum() {
		return remainCoinNum;
	}

	public void setRemainCoinNum(int remainCoinNum) {
		this.remainCoinNum = remainCoinNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * Returns the order stored by setNafOrder, or null if that was never called.
	 */
	public IOrder getFusionOrder() {
		return fusionOrder;
	}

	/**
	 * This is the only setter for fusionOrder; its name does not pair with getFusionOrder, so
	 * search for setNafOrder when tracing where the order is attached.
	 */
	public void setNafOrder(IOrder order) {
		this.fusionOrder = order;
	}

}
