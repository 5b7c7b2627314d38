/*
 * Sends form-encoded POST requests to the SDK's account, device, order and payment endpoints and
 * turns the JSON replies into result objects. Most public methods pass flat key/value lists to
 * request, which pairs them up, fills in common product and device parameters through
 * addCommonParams and hands the map to execute. execute sanitizes and signs the map, posts it with
 * postForm and feeds the parsed reply to a result object created by reflection. The order and
 * promotion methods build their own maps and call execute directly, while the token methods call
 * postForm alone. The HTTP client and both cookie maps are static, so all instances share them.
 */
package com.zz.sdk2.login;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zz.http.FormParams;
import com.zz.http.Headers;
import com.zz.http.HttpClient;
import com.zz.http.HttpRequest;
import com.zz.http.HttpResponse;
import com.zz.sdk2.PayStepExtra;
import com.zz.sdk2.SDKManager;
import com.zz.sdk2.login.agreement.AgreementType;
import com.zz.sdk2.order.BluePayChannel;
import com.zz.sdk2.order.DeviceInfo;
import com.zz.sdk2.order.OrderInfo;
import com.zz.sdk2.order.RechargeOrder;
import com.zz.sdk2.result.ApiResult;
import com.zz.sdk2.result.CommitResult;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultAccountSettings;
import com.zz.sdk2.result.ResultDeviceRegister;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultModifyPassword;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultPayOrder;
import com.zz.sdk2.result.ResultPurchase;
import com.zz.sdk2.result.ResultQueryOrder;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.result.ResultUserDetail;
import com.zz.sdk2.result.ResultVerifyCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiClient {
	public static final Map sharedParams = new HashMap();
	/**
	 * Created lazily by getInstance; the public constructor can still be called directly, and each
	 * call builds a new client.
	 */
	private static SdkApiClient instance = null;
	private static int instanceCount = 0;
	/**
	 * Source pairs that loadCookies copies into cookies before each post; stays null unless set
	 * elsewhere.
	 */
	private static HashMap initialCookies = null; //only used to initialize cookies
	/**
	 * Maps each cookie name to a List of values; postForm turns the whole map into request
	 * headers.
	 */
	private static HashMap cookies = null; //current cookies
	private Context context;
	
	/**
	 * Static, so constructing any instance replaces the client used by all instances, with 12000
	 * ms connect and read timeouts.
	 */
	protected static HttpClient httpClient = null;
	public SdkApiClient(Context context) {
		this.context = context;
		httpClient = new HttpClient.HttpClientBuilder().setConnectTimeout(12000).setReadTimeout(12000).build();
	}

	/**
	 * Not synchronized: two threads that both see null can each build an instance, and the second
	 * replaces the first along with the shared httpClient.
	 */
	public static SdkApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new SdkApiClient(context);
		}
		// Counts every call, including those that return the existing instance.
		instanceCount++;
		return instance;
	}

	@SuppressWarnings("rawtypes")
	private JsonParser request(Class cls, String path, int pmVersion, String... inKeyValues) {
		HashMap params = new HashMap();
		if (inKeyValues != null && inKeyValues.length > 0) {
			int keyCount = inKeyValues.length / 2;
			for (int i = 0; i < keyCount; i++) {
				params.put(inKeyValues[i * 2],
						inKeyValues[i * 2 + 1]);
			}
		}
		// With no pairs the map becomes null, so execute neither sanitizes nor signs it, and
		// addCommonParams is skipped, so an empty form is posted.
		if (params.size() > 0) {
			params = addCommonParams(params);
		} else {
			params = null;
		}
		return execute(cls, path, params);
	}

	@SuppressWarnings("rawtypes")
	private JsonParser execute(Class cls, String path, HashMap requestParams){
		HashMap params = requestParams;
		if (params != null) {
			// Sanitizing runs before signing, so the signature is computed over the same map that
			// postForm sends.
			params = RequestSanitizer.stripPasswordParam(params);
		}
		// Without an app key the parameters are posted unsigned.
		if (params != null
				&& PrefsUtil.getAppKey() != null) {
			Md5Util.signParams(params,
					PrefsUtil.getAppKey());
		}
		JsonParser result = null;
		try {
			// The result class needs an accessible no-argument constructor; otherwise the catch
			// blocks leave result null.
			result = (JsonParser) cls.newInstance();
			Logger.info("doRequest url:" + path);
			// only the parameter names are logged, the values may hold credentials
			Logger.info("doRequest params:" + (params == null ? null : params.keySet()));
			// a request with no pairs is sent with an empty form
			String responseString = postForm(path, params == null ? new HashMap() : params);
			// only the length of the body is logged, it may hold tokens and user data
			Logger.info("doRequest response length:" + (responseString == null ? 0 : responseString.length()));
			
			JSONObject jo = null;
			try {
				if (!TextUtils.isEmpty(responseString)) {
					jo = new JSONObject(responseString);
					RequestSanitizer.logJson(jo);
				} else {
					jo = null;
					Logger.info("doRequest response is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("D: bad data!");
				jo = null;
			}
			// An empty, failed or unparseable reply is parsed as {}, so callers must check the
			// parsed fields rather than rely on a null return.
			if (jo == null)
				jo = new JSONObject();
			result.parseJson(jo);
		} catch (InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Appends the value to the list for that name, so adding the same pair twice sends it twice.
	 * Any failure, such as a stored value that is not a List, discards all cookies.
	 */
	public static void addCookie(String name, String value) {
		try {
			if (cookies == null) cookies = new HashMap();
			List values = (cookies.containsKey(name)?((List<String>)cookies.get(name)):null);
			if (null == values) {
				values = new ArrayList();
			}
			values.add(value);
			cookies.put(name, values);
		} catch (Exception e) {
			cookies = null;
		}
	}
	
	/**
	 * Mutates and reads the caller's map: each common field is added only when its key is absent,
	 * so explicit caller values win. The result is a new map without null or empty values, so
	 * pairs such as "__e_pm__" with "" and a null client_id never reach the server.
	 */
	private HashMap addCommonParams(HashMap inParams) {
		HashMap retParams = inParams;
		if (!retParams.containsKey("productId")) {
			retParams.put("productId",
					PrefsUtil.getProductId(context));
		}
		if (!retParams.containsKey("projectId")) {
			retParams.put("projectId",
					PrefsUtil.getProjectId(context));
		}
		if (!retParams.containsKey("serverId")) {
			retParams.put("serverId", PrefsUtil.getServerId(context));
		}
		if (!retParams.containsKey("deviceNum")) {
			retParams.put("deviceNum",
					PrefsUtil.getDeviceNum(context));
		}
		if (!retParams.containsKey("platform")) {
			retParams.put("platform", "AND");
		}
		if (!retParams.containsKey("_v")) {
			retParams.put("_v", "111.20200515");
		}
		if (!retParams.containsKey("oriDev")) {
			retParams.put("oriDev",
					PrefsUtil.getOriDev(context));
		}
		// Builds a lowercase language tag from the configuration locale, falling back to the
		// default locale. For example, zh with country CN gives "zh_cn", and en with no country
		// gives "en".
		if (!retParams.containsKey("lang")) {
			Resources res = context.getResources();
			Locale locale = res.getConfiguration().locale;
			if (null == locale) {
				locale = Locale.getDefault();
			}
			String lc = locale.getLanguage();
			String lco = locale.getCountry();
			if (!TextUtils.isEmpty(lco)) {
				lc = lc + "_" + lco;
			}
			retParams.put("lang", lc.toLowerCase());
		}
		HashMap nParams = new HashMap();
		Set entrySetParams = retParams.entrySet();
		for (Iterator iter = entrySetParams.iterator(); iter.hasNext();) {
			
			Map.Entry entry = (Map.Entry) iter.next();
			
			// Every value must be a String or null; any other type throws ClassCastException here,
			// and the exception escapes to the caller.
			if (null == entry.getValue() || ((String)entry.getValue()).length() <= 0) {
				continue;
			}
			nParams.put(entry.getKey(), entry.getValue());
		}
		return nParams;
	}

	/**
	 * Runs before every post and adds each non-empty initialCookies pair again through addCookie.
	 * An exception clears the current cookies.
	 */
	private static void loadCookies() {
		try {
			if (null == initialCookies) return;
			Set entrySet = initialCookies.entrySet();
			Iterator iterator = entrySet.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();
					String key = (String)mapEntry.getKey();
					String value = (String)mapEntry.getValue();
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						addCookie(key, value);
					}
				}
			}
		} catch (Exception e) {
			cookies = null;
		}
	}
	
	public ResultPassword quickLogin() {
		// The final "__e_pm__" pair has an empty value, so addCommonParams removes it. The fixed
		// redirect_uri, response_type and client_id fields make up an authorization-code request.
		return (ResultPassword) request(ResultPassword.class,
				AgreementType.QUICK_LOGIN_REQ.getPath(), 1, "productId",
				PrefsUtil.getProductId(context), "projectId",
				PrefsUtil.getProjectId(context),
				"deviceNum",
				PrefsUtil.getDeviceNum(context),
				"redirect_uri", "1", "client_id", PrefsUtil.getAppKey(),
				"response_type", "code", "serverId",
				PrefsUtil.getServerId(context),
				"platform", "AND",
				"__e_pm__", "");
	}

	/**
	 * Same request as quickLogin plus the Facebook account, token and name. A null or empty
	 * Facebook value is dropped by addCommonParams rather than sent blank.
	 */
	public ResultPassword quickLoginFacebook(String fbAccount, String fbToken,
			String fbName) {
		return (ResultPassword) request(ResultPassword.class,
				AgreementType.QUICK_LOGIN_FB_REQ.getPath(), 1, "productId",
				PrefsUtil.getProductId(context), "projectId",
				PrefsUtil.getProjectId(context),
				"deviceNum",
				PrefsUtil.getDeviceNum(context),
				"redirect_uri", "1", "client_id", PrefsUtil.getAppKey(),
				"response_type", "code", "serverId",
				PrefsUtil.getServerId(context),
				"platform", "AND", "fbAccount",
				fbAccount, "fbToken", fbToken, "fbName", fbName, "__e_pm__", "");
	}

	public ResultPassword quickLoginUnused(String pid, String deviceToken) {
		return null;
	}
	
	public ResultPassword quickLoginFallback(String quitDeviceNum) {
		return null;
	}

	/**
	 * Sends only the login name and device number; addCommonParams adds the product, server and
	 * locale fields.
	 */
	public ResultDeviceRegister registerDevice(String loginName) {
		return (ResultDeviceRegister) request(
				ResultDeviceRegister.class,
				AgreementType.GPRO_DREG.getPath(), 2,
				"loginName", loginName, "deviceNum",
				PrefsUtil.getDeviceNum(context), "__e_pm__", "");
	}

	public ApiResult sendFeedback (String loginName, String tel, String email) {
		return (ApiResult)request(ApiResult.class, 
				AgreementType.FEEDBACK.getPath(), 1, 
				"loginName", loginName,
				"tel", tel,
				"email", email, 
				"platform", "AND");
	}
	
	/**
	 * The empty requestId is dropped before sending, so the server receives serverId and loginName
	 * plus the common fields.
	 */
	public CommitResult queryProps (String serverId, String loginName) {
		return (CommitResult)request(CommitResult.class, 
				AgreementType.GPL_REQ.getPath(), 2, 
				"requestId", "", 
				"serverId", serverId,
				"loginName", loginName);
	}

	public CommitResult queryPropById (String serverId, String loginName, String propId) {
		return (CommitResult)request(CommitResult.class, 
				AgreementType.PGPL_REQ.getPath(), 2, 
				"requestId", "", 
				"serverId", serverId,
				"loginName", loginName,
				"propId", propId);
	}
	
	/**
	 * Requires an agreement type for the order's channel and a non-null parameter map from extra;
	 * otherwise returns null without posting. The extra's map is mutated in place with loginName,
	 * platformOrderNum and the formatted amount. The result class comes from the order, not from
	 * this method.
	 */
	public FeedbackResult submitPayOrder(RechargeOrder orderInfo, String cpOrderNum, PayStepExtra extra) {
		AgreementType path = PayTypeUtil.toAgreementType(orderInfo.channel);
		Class cls = orderInfo.getResultClass();
		HashMap params = extra.getParams();
		FeedbackResult fr = null;
		if (null != path && null != params) {
			params.put("loginName", orderInfo.loginName);
			params.put("platformOrderNum", cpOrderNum);
			params.put("amount", PrefsUtil.formatAmount(orderInfo.amount));
			fr = (FeedbackResult) execute(cls, path.getPath(), addCommonParams(params));
		}
		return fr;
	}
	
	/**
	 * Serializes the same parameters submitPayOrder would send as {"type": channel code, "clz":
	 * result class name, "data": params}, so restoreOrder can replay the request later. Common
	 * parameters are not stored; restoreOrder adds them at replay time. Returns null when the
	 * channel has no agreement type, the map is null or JSON building fails.
	 */
	public String buildOrderJson(RechargeOrder orderInfo, String cpOrderNum, PayStepExtra extra) {
		JSONObject orderJson = new JSONObject();
		AgreementType path = PayTypeUtil.toAgreementType(orderInfo.channel);
		HashMap params = extra.getParams();
		if (null != path && null != params) {
			params.put("loginName", orderInfo.loginName);
			params.put("platformOrderNum", cpOrderNum);
			params.put("amount", PrefsUtil.formatAmount(orderInfo.amount));
			
			try {
				JSONObject dataJson = new JSONObject();
				for (String key : (Set<String>) params.keySet()) {
					dataJson.put(key, params.get(key));
				}
				orderJson.put("type", orderInfo.channel.getCode());
				orderJson.put("clz", orderInfo.getResultClass().getName());
				orderJson.put("data", dataJson);
				return orderJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Reverses buildOrderJson. Every data value is read back with getString, so all values are
	 * Strings, and addCommonParams then fills common fields from the current settings. Missing
	 * keys throw JSONException and an unknown class name throws ClassNotFoundException. The stored
	 * type must map to an agreement type, because path.getPath() is called without a null check.
	 */
	public FeedbackResult restoreOrder(String orderJson) throws JSONException, ClassNotFoundException {
		JSONObject jsonObject = new JSONObject(orderJson);
		JSONObject dataJson = jsonObject.getJSONObject("data");
		HashMap data = new HashMap();
		for (Iterator<String> i = dataJson.keys(); i.hasNext();) {
			String key = i.next();
			data.put(key, dataJson.getString(key));
		}
		BluePayChannel channel = BluePayChannel.fromCode(jsonObject.getInt("type"));
		AgreementType path = PayTypeUtil.toAgreementType(channel);
		Class cls = Class.forName(jsonObject.getString("clz"));
		return (FeedbackResult) execute(cls, path.getPath(),
				addCommonParams(data));
	}

	/**
	 * Numeric device fields are joined with "" to make Strings, because addCommonParams casts
	 * every value to String. Null string fields are dropped there.
	 */
	public FeedbackResult syncDevice (String loginName) {
		DeviceInfo deviceInfo = new DeviceInfo(context);
		return (FeedbackResult)request(
				FeedbackResult.class,
				AgreementType.DSYN_REQ.getPath(), 1,
				"loginName", loginName, "systemVersion",
				deviceInfo.systemVersion + "",
				"deviceType", deviceInfo.deviceType,
				"imei", deviceInfo.imei, "imsi",
				deviceInfo.imsi, "latitude",
				deviceInfo.latitude + "", "longtitude",
				deviceInfo.longitude + "", "area",
				deviceInfo.area + "", "netType", deviceInfo.netType,
				"projectId", deviceInfo.projectId, "sdkVersion",
				deviceInfo.sdkVersion, "__e_pm__", "");
	}

	/**
	 * Returns the body only when the response reports success. A transport error, a non-success
	 * status or any exception while building the request, such as a null key, gives null. Cookies
	 * are reloaded before each send and attached as headers only when the map is non-empty.
	 */
	public String postForm(String outurl, HashMap params) {
		String result = null;
		try{
			Logger.info("doRequest url:" + outurl);
			// only the parameter names are logged, the values may hold credentials
			Logger.info("doRequest params:" + params.keySet());
			FormParams.FormParamsBuilder paramsBuilder = new FormParams.FormParamsBuilder();
			for(Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String)entry.getKey();
				if (key == null) throw new NullPointerException("key == null");
				// Values go to the form builder as they are, so callers that skip addCommonParams
				// can send empty strings.
				paramsBuilder.put(key, entry.getValue());
			}
			FormParams fps = paramsBuilder.build();
			
			HttpRequest request = new HttpRequest.HttpRequestBuilder().
			 setUrl(outurl).
			 setParams(fps).post().
			 build();
			
			loadCookies();
			if (null != cookies && !cookies.isEmpty()) {
				Headers headers = new Headers.HeadersBuilder().addAll(cookies).build();
				request.setHeaders(headers);
			}
			
			HttpResponse response = null;
			try{
				response =	httpClient.withRequest(request).execute();
				Logger.info("doRequest response status:" + response.getStatusCode());
			}catch(Exception e) {
				Logger.error("doRequest response Exception:" + e.getMessage());
				e.printStackTrace();
			}
			
			if (response != null) {
				if (response.isSuccess()) {
					Logger.info("doRequest response success");
					result = response.getBodyString();
				} else {
					Logger.info("doRequest response failed");
				}
			}else{
				Logger.info("doRequest response is null");
			}
		}catch(Exception e ){
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	// --------------------------------------- trade ---------------------------------------

	public ResultPurchase requestPromOrder(HashMap addParams) {
		// Skips addCommonParams: the five fields below overwrite any caller values, the caller's
		// map is mutated, and lang, _v and oriDev are not added. A null map returns null without
		// posting.
		AgreementType path = AgreementType.FEEDBACK_GL_PROM_ORDER;
		if (addParams == null) return null;
		addParams.put("serverId", PrefsUtil.getServerId(context));
		addParams.put("productId", PrefsUtil.getProductId(context));// 商品Id
		addParams.put("projectId", PrefsUtil.getProjectId(context));// 项目Id
		addParams.put("deviceNum",
				PrefsUtil.getDeviceNum(context));
		addParams.put("platform", "AND");
		
		return (ResultPurchase) execute(ResultPurchase.class, path.getPath(),addParams);
	}

	/**
	 * Uses the pay-specific agreement type and result class from the order, not the ones
	 * submitPayOrder uses. It fills the common fields itself, overwriting values from toMap. The
	 * item may then add fields or replace the map, and execute signs whatever map fillPayParams
	 * returns. Returns null when the channel has no pay agreement type or toMap returns null.
	 */
	public ResultPayOrder submitOrder(RechargeOrder orderInfo, OrderInfo item) {
		AgreementType path = PayTypeUtil.toPayAgreementType(orderInfo.channel);
		Class cls = orderInfo.getPayResultClass();
		HashMap params = orderInfo.toMap();
		ResultPayOrder order = null;
		if (null != path && null != params) {
			params.put("serverId", PrefsUtil.getServerId(context));
			params.put("productId", PrefsUtil.getProductId(context));// 商品Id
			params.put("projectId", PrefsUtil.getProjectId(context));// 项目Id
			params.put("deviceNum",
					PrefsUtil.getDeviceNum(context));
			params.put("platform", "AND");
			params.put("_v", "111.20200515");
			if (item != null) {
				params = item.fillPayParams(params);
			}
			order = (ResultPayOrder)execute(cls, path.getPath(), params);
		}
		
		return order;
	}

	/**
	 * Follows the same pattern as requestPromOrder: the caller's map is mutated, common fields are
	 * overwritten, and it is posted without addCommonParams filtering.
	 */
	public FeedbackResult requestPromNotify(HashMap addParams) {
		AgreementType path = AgreementType.FEEDBACK_GL_PROM_NOTIFY;
		if (addParams == null) return null;
		addParams.put("serverId", PrefsUtil.getServerId(context));
		addParams.put("productId", PrefsUtil.getProductId(context));// 商品Id
		addParams.put("projectId", PrefsUtil.getProjectId(context));// 项目Id
		addParams.put("deviceNum",
				PrefsUtil.getDeviceNum(context));
		addParams.put("platform", "AND");
		
		return (FeedbackResult) execute(FeedbackResult.class, path.getPath(),
				addParams);
	}

	/**
	 * The only explicit pair is the order number; addCommonParams adds the rest.
	 */
	public ResultQueryOrder queryOrder(String platformOrderNum) {
		return (ResultQueryOrder) request(ResultQueryOrder.class,
				AgreementType.GPM_QO.getPath(), 1, "platformOrderNum",
				platformOrderNum);
	}

	// --------------------------------------- 新账户体系
	// ---------------------------------------

	// 发送验证码
	public FeedbackResult getRegVerifyCode(String areaCode, String tel, String inviterAccessToken) {
		// A null IMSI is removed by addCommonParams, so the key is missing from the request rather
		// than sent empty.
		String imsi = PrefsUtil.getImsi(context);
		return (FeedbackResult) request(FeedbackResult.class,
				AgreementType.REG_GET_BV.getPath(), 1, "imsi",
				imsi, "areaCode",
				areaCode, "tel", tel, "access_token", inviterAccessToken, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	// 获取找回密码验证码
	public ResultRegister getFindPwdVerifyCode(String areaCode, String tel) {
		String imsi = PrefsUtil.getImsi(context);
		return (ResultRegister) request(ResultRegister.class,
				AgreementType.REG_GET_FPV.getPath(), 1, "imsi",
				imsi, "areaCode",
				areaCode, "tel", tel, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	public ResultRegister getBindVerifyCode(String areaCode, String tel) {
		String imsi = PrefsUtil.getImsi(context);
		return (ResultRegister) request(ResultRegister.class,
				AgreementType.REG_GET_RV.getPath(), 1, "imsi", imsi,
				"areaCode", areaCode, "tel", tel, "redirect_uri", "1",
				"client_id", PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	// 验证码验证
	public ResultVerifyCode verifyCode(String areaCode, String tel, String vCode) {
		String imsi = PrefsUtil.getImsi(context);
		return (ResultVerifyCode) request(ResultVerifyCode.class,
				AgreementType.REG_VERIFY_CODE.getPath(), 1, "imsi", imsi,
				"areaCode", areaCode, "tel", tel, "vCode", vCode,
				"redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	// 账号密码登陆
	public ResultLogin loginByPassword(String areaCode, String loginName, String password) {
		
		// Login type 1 marks this request as a login-name-plus-password login, in contrast with
		// loginByAccount, which sends no loginType.
		int loginType = 1;
		
		// Only the value returned by Md5Util.encryptPassword is placed in the request.
		String encodeString = Md5Util.encryptPassword(password);
		return (ResultLogin) request(ResultLogin.class,
				AgreementType.LOGIN_REQ.getPath(), 1, "loginName", loginName,
						"areaCode", areaCode,
						"loginType", loginType + "", "password", encodeString,
						"redirect_uri", "1",
						"client_id", PrefsUtil.getAppKey(),
						"response_type", "code", "__e_pm__", "");
	}

	// 账号注册
	public ResultRegister registerByAccount(String loginName, String password,
			String nickName) {
		String imsi = PrefsUtil.getImsi(context);
		String encodeString = Md5Util.encryptPassword(password);
		return (ResultRegister) request(ResultRegister.class,
				AgreementType.REG_REQ.getPath(), 1, "imsi", imsi,
				"loginName", loginName, "password", encodeString,
				"nickName", nickName, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	// 手机号注册
	public ResultRegister registerByTel(String areaCode, String tel, String vCode, String password,
			String name) {
		String imsi = PrefsUtil.getImsi(context);
		String encodeString = Md5Util.encryptPassword(password);
		return (ResultRegister) request(ResultRegister.class,
				AgreementType.REG_TEL_REQ.getPath(), 1, "imsi", imsi,
				"areaCode", areaCode, "tel", tel, "vCode", vCode,
				"password", encodeString, "nickName",
				name, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	// 验证码重置密码
	public ResultRegister resetPassword(String areaCode, String tel, String password,
			String vCode) {
		String imsi = PrefsUtil.getImsi(context);
		String encodeStringPWD = Md5Util.encryptPassword(password);
		// The verification code goes through the same encryptPassword transform as the password
		// and is sent under the key "token", not "vCode".
		String encodeStringVcode = Md5Util.encryptPassword(vCode);
		return (ResultRegister) request(ResultRegister.class,
				AgreementType.REG_RPW.getPath(), 1, "imsi",
				imsi, "areaCode", areaCode,
				"tel", tel, "password", encodeStringPWD, "token", encodeStringVcode, "redirect_uri", "1",
				"client_id", PrefsUtil.getAppKey(), "response_type",
				"code", "platform", "AND", "__e_pm__", "");
	}

	// 检查邮件链接
	public FeedbackResult checkEmailLink(String loginName) {
		// Parses into ResultRegister and casts to FeedbackResult, so ResultRegister must be
		// assignable to FeedbackResult or the cast throws ClassCastException. The same applies to
		// the other methods that pass ResultRegister.class.
		return (FeedbackResult) request(ResultRegister.class, AgreementType.CHECK_EMAIL_LINK.getPath(), 1, "email", loginName);
	}

	// 根据邮箱重置密码
	public ResultRegister updatePasswordByEmail(String loginName, String password) {
		return (ResultRegister) request(ResultRegister.class, AgreementType.UPDATE_PWD_BY_EMAIL.getPath(), 1, "email", loginName, "password", password);
	}

	// 发送修改密码邮箱
	public FeedbackResult sendPwdModifyEmail(String loginName) {
		return (FeedbackResult) request(ResultRegister.class,
				AgreementType.SEND_PWD_MODIFY_EMAIL.getPath(), 1,
				"email", loginName);
	}

	// 修改密码
	public ResultModifyPassword modifyPassword(String loginName,
			String password, String newPassword) {
		String encodeStringPWD = Md5Util.encryptPassword(password);
		String encodeStringNewPWD = Md5Util.encryptPassword(newPassword);
		// Both passwords are transformed before sending. productId is passed explicitly, so
		// addCommonParams keeps this value instead of the default.
		return (ResultModifyPassword) request(ResultModifyPassword.class,
				AgreementType.MODIFY_PWD.getPath(), 2, "loginName",
				loginName, "password", encodeStringPWD, "newPassword",
				encodeStringNewPWD, "productId", PrefsUtil.getProductId(context), "__e_pm__",
				"");
	}

	// 解绑手机
	public FeedbackResult unbindTelephone(String vCode, String accessToken) {
		return (FeedbackResult) request(ResultRegister.class,
				AgreementType.REG_UNBIND_TEL.getPath(), 1, "vCode",
				vCode, "access_token", accessToken);
	}

	// 绑定手机
	public FeedbackResult bindTelephone(String areaCode, String tel, String vCode,
			String access_token) {
		String imsi = PrefsUtil.getImsi(context);
		return (FeedbackResult) request(FeedbackResult.class,
				AgreementType.REG_BIND_TEL.getPath(), 1, "imsi",
				imsi, "areaCode", areaCode, "tel", tel, "vCode", vCode, "access_token",
				access_token, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}

	/**
	 * Same endpoint as loginByPassword but without areaCode or loginType.
	 */
	public ResultLogin loginByAccount(String userAccount, String password) {
		String pwd = Md5Util.encryptPassword(password);
		return (ResultLogin) request(ResultLogin.class,
				AgreementType.LOGIN_REQ.getPath(), 1, "loginName",
				userAccount, "password", pwd, "redirect_uri", "1",
				"client_id", PrefsUtil.getAppKey(), "response_type",
				"code", "__e_pm__", "");
	}

	public ResultUserDetail authUpdatePassword (String accessToken) {
		String imsi = PrefsUtil.getImsi(context);
		return (ResultUserDetail) request(ResultUserDetail.class,
				AgreementType.UPDATE_PASS_WORD_AUTH_ACCOUNT.getPath(), 1, "imsi",
				imsi, "loginName", accessToken, "redirect_uri", "1",
				"client_id", PrefsUtil.getAppKey(), "response_type",
				"code", "platform", "AND", "__e_pm__", "");
	}
	
	// 绑定邮箱
	public FeedbackResult sendBindEmail(String accessToken, String userAccount) {
		return (FeedbackResult) request(ResultRegister.class,
				AgreementType.SEND_BIND_EMAIL.getPath(), 1, "access_token",
				accessToken, "email", userAccount);
	}

	// 授权提交邮箱
	public FeedbackResult submitEmail(String accessToken, String userAccount) {
		return (FeedbackResult) request(FeedbackResult.class,
				AgreementType.SUBMIT_EMAIL.getPath(), 1, "access_token",
				accessToken, "email", userAccount);
	}

	// 解绑邮箱
	public FeedbackResult unbindEmail(String accessToken, String userAccount) {
		return (FeedbackResult) request(ResultRegister.class,
				AgreementType.UNBIND_EMAIL.getPath(), 1, "access_token",
				accessToken, "email", userAccount);
	}
	
	public FeedbackResult getUnbindVerifyCode(String areaCode, String tel, String accessToken) {
		String imsi = PrefsUtil.getImsi(context);
		return (FeedbackResult) request(FeedbackResult.class,
				AgreementType.REG_GET_UBV.getPath(), 1, "imsi",
				imsi, "areaCode", areaCode,
				"tel", tel, "access_token", accessToken, "redirect_uri", "1", "client_id",
				PrefsUtil.getAppKey(), "response_type", "code",
				"platform", "AND", "__e_pm__", "");
	}
	
	/**
	 * Sends the access token plus the common fields and parses the reply as user details.
	 */
	public ResultUserDetail fetchUserInfo(String accessToken) {
		return (ResultUserDetail) request(ResultUserDetail.class,
				AgreementType.GETUSERINFO_REQ.getPath(), 1, "access_token",
				accessToken);
	}

	/**
	 * The only explicit pair is the platform, which keeps the map non-empty, so addCommonParams
	 * still runs.
	 */
	public ResultAccountSettings getPhoneSwitch() {
		return (ResultAccountSettings) request(ResultAccountSettings.class, AgreementType.GET_PHONE_SWITCH.getPath(), 1, "platform", "AND");
	}
	
	/**
	 * Bypasses execute, so the parameters are not sanitized, signed or merged with common fields.
	 * Product ID and app key are read through SDKManager instead of PrefsUtil. baseUrl is
	 * concatenated directly with the endpoint path, so it must end with a path separator. Unlike
	 * execute, an empty or unparseable reply returns null rather than an empty object.
	 */
	public JSONObject getAccessToken(String baseUrl, String code, String client_secret) {
		Logger.info("getAccessToken");
		HashMap params = new HashMap();
		params.put("code", code);
		params.put("productId", SDKManager.getProductId(context));
		params.put("deviceNum", "1");
		params.put("redirect_uri", "1");
		params.put("client_id", SDKManager.getAppKey(context));
		params.put("client_secret", client_secret);
		params.put("grant_type", "authorization_code");
		String responseString = postForm(baseUrl + "sdkcom/auth/getToken.lg", params);
		Logger.info("getAccessToken response length:" + (responseString == null ? 0 : responseString.length()));
		
		JSONObject jo = null;
		try {
			if (!TextUtils.isEmpty(responseString)) {
				jo = new JSONObject(responseString);
			} else {
				jo = null;
				Logger.info("getAccessToken response is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("D: bad data!");
		}
		
		return jo;
	}
	
	/**
	 * Posts only the access token to the user-info endpoint under baseUrl, without signing or
	 * common parameters. Returns null for an empty, failed or unparseable reply.
	 */
	public JSONObject getUserInfo(String baseUrl, String access_token) {
		Logger.info("getUserInfo");
		HashMap params = new HashMap();
		params.put("access_token", access_token);
		String responseString = postForm(baseUrl + "sdkcom/auth/getUserInfo.lg", params);
		Logger.info("getUserInfo response length:" + (responseString == null ? 0 : responseString.length()));
		
		JSONObject jo = null;
		try {
			if (!TextUtils.isEmpty(responseString)) {
				jo = new JSONObject(responseString);
			} else {
				jo = null;
				Logger.info("getUserInfo response is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("D: bad data!");
		}
		
		return jo;
	}
	
}
