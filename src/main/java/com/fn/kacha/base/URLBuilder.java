/*
 * Builds the parameter maps for the app's HTTP API calls and signs each one. Most builders start
 * from initParams, which supplies the shared device, version, network, timestamp, login-key and
 * random-salt fields. Each then adds its own ac action and arguments, and finally stores the
 * result of mapParser under ke. mapParser flattens the map into key=value pairs; signRequest sorts
 * them, prefixes the fixed key and hashes the result with MD5. For that reason ke must be computed
 * after every other field is in place and before ke itself is added.
 */
package com.fn.kacha.base;

import android.content.Context;
import android.text.TextUtils;

import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.model.DrawInvoiceInfo;
import com.fn.kacha.ui.model.UserInfo;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Url and Params Tools
 */
public class URLBuilder {

	/**
	 * Prepended to the sorted query before hashing, so every ke value depends on it; changing it
	 * changes all signatures.
	 */
	private static final String PUBLICKEY = "PUBLIC_KEY_PLACEHOLDER";
	private static final String URLSeparator = "&";
	public final static String URLBaseHeader = "https://api.example:8088/";

	/**
	 * 获取 low 到 heigh 之间的随机整数（含两端）
	 */
	private static final int getRandomInt(int heigh, int low) {
		// Truncating the scaled random value gives an int from low to heigh inclusive. For
		// example, heigh=122 and low=65 gives 58 possible values, 65 through 122.
		return (int) (Math.random() * (heigh + 1 - low) + low);
	}

	private static final char getRandomChar() {
		int choice = getRandomInt(122, 65);
		// Values 91–96 are rejected and redrawn recursively, so the cast below only ever sees
		// 65–90 or 97–122.
		if (choice > 90 && choice < 97)
			return getRandomChar();
		return (char) choice;
	}

	private static final String getSA() {
		// A UUID string has the layout 8-4-4-4-12, so these first 16 characters contain two
		// hyphens. A fresh value is drawn on every call.
		return UUID.randomUUID().toString().substring(0, 16);
	}

	/**
	 * 获取登陆需要的URL内容
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @return
	 */
	public static Map<String, String> getLoginParms(Context context, String username, String password) {

		// Shared fields come first. Every field added after this point and before mapParser runs
		// is covered by the signature.
		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/FengNiaoLogin");
		reparams.put("userName", username);
		reparams.put("password", password);

		// ke is computed before it is inserted, so it never signs itself.
		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * 获取短信验证码需要的URL内容
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	public static Map<String, String> getCheckCodeParms(Context context, String phone, String type) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/SendSms");
		reparams.put("phone", phone);
		reparams.put("type", type);

		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * 获取注册需要的URL内容
	 * 
	 * @param context
	 * @param username
	 * @param phone
	 * @param password
	 * @param checkcode
	 * @return
	 */
	public static Map<String, String> getRegisterParms(Context context, String username, String phone, String password, String checkcode) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/Register");
		reparams.put("userName", username);
		reparams.put("phone", phone);
		reparams.put("password", password);
		reparams.put("checkCode", checkcode);
		reparams.put("type", Constant.REGISTER);

		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * 邮箱找回
	 * 
	 * @param context
	 * @param email
	 * @return
	 */
	public static Map<String, String> getEmailFindParms(Context context, String email) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/FindPasswordByEmail");
		reparams.put("email", email);

		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * 手机找回
	 * 
	 * @param context
	 * @param phone
	 * @param checkcode
	 * @param password
	 * @return
	 */
	public static Map<String, String> getPhoneFindParms(Context context, String phone, String checkcode, String password) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/FindPasswordByPhone");
		reparams.put("phone", phone);
		reparams.put("password", password);
		reparams.put("checkCode", checkcode);

		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	public static Map<String, String> thirdPartyLoginParams(Context context, String loginType, String username,
			String userImage, String userSex, String openId, String uid, String device) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "UserCenter/ThirdPartyLogin");
		reparams.put("openId", openId);
		reparams.put("nickName", username);
		reparams.put("thirdPartyType", loginType);
		reparams.put("pic", userImage);
		reparams.put("sex", userSex);
		reparams.put("uid", uid);
		reparams.put("deviceId", device);
		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * 获取我的订单参数
	 * 
	 * @param context
	 * @param ac
	 * @param userId
	 * @return
	 */
	public static Map<String, String> getMyOrderParams(Context context, String ac, String userId) {
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		// Always asks for page 1; the overload below takes the page number instead.
		params.put("page", 1 + "");

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}
	
	public static Map<String, String> getMyOrderParams(Context context, String ac, String userId,int pageNum) {
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		params.put("page", String.valueOf(pageNum));

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 获取订单详情参数配置
	 * 
	 * @param context
	 * @param userId
	 * @param orderId
	 * @return
	 */
	public static Map<String, String> getOrderDetailorAliPayParams(Context context, String ac, String userId,
			String orderId) {
		LogUtils.e(ac + userId + orderId);
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		params.put("orderId", orderId);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 支付宝付款 callback
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static Map<String, String> getAlipayCallbackParams(Context context, String result) {
		Map<String, String> params = initParams(context);
		// The action name comes from a string resource, so its text lives in the app resources
		// rather than in this class.
		params.put("ac", context.getString(R.string.action_alipay_callback));
		params.put("result", result);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 获取订单创建参数
	 * 
	 * @param context
	 * @param userId
	 * @param fileId
	 * @return
	 */
	public static Map<String, String> getOrderCreatParams(Context context, String ac, String userId, String fileId) {
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		params.put("fileId", fileId);

		String ke = mapParser(params);
		LogUtils.e("ke" + ke);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 洗印订单添加
	 * 
	 * @param context
	 * @param userId
	 * @param info
	 * @return
	 */
	public static Map<String, String> getOrderAddParams(Context context, String userId, String info) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderAdd");
		params.put("userId", userId);
		params.put("info", info);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 获取加入洗印店的参数
	 * 
	 * @param context
	 * @param userId
	 * @param orderId
	 * @return
	 */
	public static Map<String, String> getBookAddParams(Context context, String userId, String orderId, String type,
			String promotionId, String express) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderBookAdd");
		params.put("userId", userId);
		params.put("type", type);
		params.put("express", express);
		params.put("orderId", orderId);
		// An empty or null promotionId is left out of the map entirely, and therefore out of the
		// signed query as well.
		if (!TextUtils.isEmpty(promotionId)) {
			params.put("promotionId", promotionId);
		}
		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 保存收货地址参数配置
	 * 
	 * @param context
	 * @param userId
	 * @param orderId
	 * @param name
	 * @param phone
	 * @param province
	 * @param provincecode
	 * @param city
	 * @param citycode
	 * @param town
	 * @param towncode
	 * @param address
	 * @param postcode
	 * @param promotionId
	 * @param express
	 * @return
	 */
	public static Map<String, String> getSaveAdressParams(Context context, String userId, String orderId, String name,
			String phone, String province, String provincecode, String city, String citycode, String town,
			String towncode, String address, String postcode, String promotionId, String express) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderSaveAddress");
		params.put("userId", userId);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province);
		params.put("provincecode", provincecode);
		params.put("city", city);
		params.put("citycode", citycode);
		params.put("town", town);
		params.put("towncode", towncode);
		params.put("address", address);
		params.put("postcode", postcode);
		params.put("orderId", orderId);
		// Unlike getBookAddParams, this method stores promotionId even when it is empty or null. A
		// null value is written as the text "null" when mapParser builds the query.
		params.put("promotionId", promotionId);
		params.put("express", express);
		// mapParser runs twice here. Both calls see the same unchanged map and return the same
		// hash; the first result is used only for logging.
		LogUtils.e("adresske" + mapParser(params));
		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 
	 * @param context
	 * @param userId
	 * @param orderId
	 * @param express
	 * @param promotionId
	 * @return
	 */
	public static Map<String, String> getSeclectExpressParams(Context context, String userId, String orderId,
			String express, String promotionId) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderSelectExpress");
		params.put("userId", userId);
		params.put("orderId", orderId);
		params.put("express", express);
		if (!TextUtils.isEmpty(promotionId)) {
			params.put("promotionId", promotionId);
		}

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 付款选择
	 * 
	 * @param context
	 * @param ac
	 * @param userId
	 * @param orderId
	 * @return
	 */
	public static Map<String, String> getExpressOrWXPayParams(Context context, String ac, String userId, String orderId,
			String fileId) {
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		params.put("orderId", orderId);
		if (!TextUtils.isEmpty(fileId)) {
			params.put("fileId", fileId);
		}

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 活动添加
	 * 
	 * @param context
	 * @param userId
	 * @param proCode
	 * @return
	 */
	public static Map<String, String> getAddPromotionParams(Context context, String userId, String proCode) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderAddPromotion");
		params.put("userId", userId);
		params.put("proCode", proCode);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 验证活动参数
	 * 
	 * @param context
	 * @param userId
	 * @param promotionId
	 * @return
	 */
	public static Map<String, String> getCheckPromotionParams(Context context, String userId, String orderId,
			String promotionId, String promotionCode, String express, String provinceCode) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderUsePromotion");
		params.put("userId", userId);
		params.put("orderId", orderId);
		params.put("promotionId", promotionId);
		params.put("promotionCode", promotionCode);
		params.put("express", express);
		params.put("provinceCode", provinceCode);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 取消活动或快递
	 * 
	 * @param context
	 * @param ac
	 * @param userId
	 * @param orderId
	 * @param express
	 * @param promotionId
	 * @return
	 */
	public static Map<String, String> getUse_CancelPromotionOrExpressParams(Context context, String ac, String userId,
			String orderId, String express, String promotionId) {
		Map<String, String> params = initParams(context);
		params.put("ac", ac);
		params.put("userId", userId);
		params.put("orderId", orderId);
		if (!TextUtils.isEmpty(promotionId)) {
			params.put("promotionId", promotionId);
		}
		params.put("express", express);

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 保存发票
	 * 
	 * @param context
	 * @param userId
	 * @param orderId
	 * @param title
	 * @param drawInvoice
	 * @return
	 */
	public static Map<String, String> getFinishInvoiceParams(Context context, String userId, String orderId,
			String title, DrawInvoiceInfo drawInvoice) {
		Map<String, String> params = initParams(context);
		params.put("ac", "Order/OrderInvoice");
		params.put("userId", userId);
		params.put("orderId", orderId);
		// drawInvoice must not be null, because its getters are called directly on it.
		params.put("name", drawInvoice.getRealName());
		params.put("phone", drawInvoice.getPhone());
		params.put("invoiceTitle", title);
		params.put("invoiceContent", drawInvoice.getInvoiceContent());
		params.put("province", drawInvoice.getProvince());
		params.put("provinceCode", drawInvoice.getProvincecode());
		params.put("city", drawInvoice.getCity());
		params.put("cityCode", drawInvoice.getCitycode());
		params.put("town", drawInvoice.getTown());
		params.put("townCode", drawInvoice.getTowncode());
		params.put("address", drawInvoice.getDetailAddress());

		String ke = mapParser(params);
		params.put("ke", ke);
		return params;
	}

	/**
	 * 获取上传[打包]上传需要的URL内容
	 * 
	 * @param context
	 * @param title
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public static Map<String, String> upLoadParams(Context context, String title, String userId, String bookId) {

		Map<String, String> reparams = initParams(context);
		reparams.put("ac", "Upload/UploadZip");
		reparams.put("title", title);
		reparams.put("userId", userId);
		reparams.put("bookId", bookId);

		String ke = mapParser(reparams);
		reparams.put("ke", ke);
		return reparams;
	}

	/**
	 * @param context
	 * @param userId
	 * @param fileId
	 * @param type
	 * @return
	 */
	public static Map<String, String> shareCallbackParams(Context context, String userId, String fileId, String type) {
		// No ac and no ke are added here. The caller gets only the shared fields plus these three.
		Map<String, String> reparams = initParams(context);
		reparams.put("userId", userId);
		reparams.put("fileId", fileId);
		reparams.put("type", type);

		return reparams;
	}

	public static Map<String, String> initParams(Context context) {

		// A new map is created on every call, so a caller can add fields without affecting other
		// requests.
		Map<String, String> params = new HashMap<String, String>();
		// This is null when no user is logged in, and in that case ck is set to an empty string
		// below.
		UserInfo model = UserUtils.getInstance(context).getLoginUser();
		params.put("de", "android");
		// Written inline. It matches BuildConfig.VERSION_NAME only as long as both are changed
		// together.
		params.put("vs", "2.0.0");
		params.put("ve", "2");
		params.put("si", "");
		params.put("ne", String.valueOf(NetworkUtils.getCurrentNetworkType(context)));
		// timestamp
		params.put("rt", String.valueOf(System.currentTimeMillis()));
		// User Identification code
		params.put("ck", model == null ? "" : model.getCheckKey());
		// Device ID CODE
		params.put("di", Utils.getDeviceID(context));
		params.put("sa", getSA());
		return params;
	}

	public static String mapParser(Map<String, String> params) {
		StringBuffer buffer = new StringBuffer();
		String query = null;
		// HashMap iteration order is unspecified, which is why signRequest sorts the pairs before
		// hashing.
		for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// Neither keys nor values are URL-encoded here. A null value is appended as the text
			// "null".
			buffer.append(URLSeparator).append(key).append("=").append(params.get(key));
		}
		query = buffer.toString();
		// Every pair is preceded by &, so only the first one is removed. For example, a map
		// holding a=1 and b=2 gives "&a=1&b=2", which becomes "a=1&b=2". An empty map leaves an
		// empty string.
		if (query.startsWith(URLSeparator)) {
			query = query.substring(1, query.length());
		}
		String sign = signRequest(query);
		LogUtils.e("ke=" + sign);
		return sign;
	}

	private static String signRequest(String request) {
		String finalRequest = null;
		// Splitting on & also splits any value that itself contains &, and each resulting piece is
		// sorted on its own.
		String[] params = request.split(URLSeparator);
		// Whole key=value strings are sorted with String.compareTo. For example, "ve=2" sorts
		// before "vs=2.0.0" because 'e' comes before 's'.
		Arrays.sort(params);
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			buffer.append(params[i]).append(URLSeparator);
		}
		finalRequest = buffer.toString();
		// The loop always leaves one trailing &, which is removed next. A leading & appears only
		// when the first sorted piece is empty.
		if (finalRequest.startsWith(URLSeparator)) {
			finalRequest = finalRequest.substring(1, finalRequest.length());
		}
		if (finalRequest.endsWith(URLSeparator)) {
			finalRequest = finalRequest.substring(0, finalRequest.length() - 1);
		}
		// The key is joined directly in front of the first pair, with no separator between them.
		finalRequest = PUBLICKEY + finalRequest;
		return MD5(finalRequest);
	}

	/**
	 * 验证字符串MD5
	 * 
	 * @param s
	 * @return
	 */
	public static String MD5(String s) {
		// A 16-entry lookup table, indexed by one 4-bit half (0–15) of a digest byte.
		char hexDigits[] = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
		try {
			// getBytes uses the platform default charset, so non-ASCII parameter values are hashed
			// in that encoding.
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			// An MD5 digest is 16 bytes, so the result has 32 characters.
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// byte0 is widened to a sign-extended int, so & 0xf is needed to keep only 4 bits.
				// For byte 0xA7 (-89), the high index is 10 and the low index is 7.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// The hex text is lowercased before it is returned.
			return (new String(str)).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only when hashing threw an exception; mapParser then hands this null back as
		// the ke value.
		return null;
	}
}
