// Stand-in for the game's server: member endpoints, device-id report and wallet, answering on
// Robolectric's fake HTTP layer from a small in-memory member table.
package gameserver;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.HttpEntityStub;
import org.robolectric.shadows.httpclient.TestHttpResponse;

public class GameServer {

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, String> userids = new HashMap<String, String>();
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private static int nextUserid = 1001;

	// The fake layer is cleared after each test: call in @Before.
	public static void install() {
		FakeHttp.getFakeHttpLayer().addHttpResponseRule(new HttpEntityStub.ResponseRule() {
			private HttpRequest request;

			@Override
			public boolean matches(HttpRequest r) {
				request = r;
				return true;
			}

			@Override
			public HttpResponse getResponse() throws IOException {
				return answer(request);
			}
		});
	}

	public static void reset() {
		passwords.clear();
		userids.clear();
		reports.clear();
	}

	public static String addMember(String email, String pwd) {
		String userid = String.valueOf(nextUserid++);
		passwords.put(email, pwd);
		userids.put(email, userid);
		return userid;
	}

	public static String password(String email) {
		return passwords.get(email);
	}

	public static String userid(String email) {
		return userids.get(email);
	}

	public static List<Map<String, String>> reports() {
		return reports;
	}

	private static HttpResponse answer(HttpRequest r) throws IOException {
		URI uri = URI.create(r.getRequestLine().getUri());
		List<NameValuePair> pairs = r instanceof HttpEntityEnclosingRequest e
				? URLEncodedUtils.parse(e.getEntity()) : URLEncodedUtils.parse(uri, "UTF-8");
		Map<String, String> form = new HashMap<String, String>();
		for (NameValuePair pair : pairs) {
			// an empty value ("pwd=") is parsed as null
			form.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
		}
		String path = uri.getPath();
		String body = answer(path.substring(path.lastIndexOf('/') + 1), form);
		return body == null ? new TestHttpResponse(404, "Not Found")
				: new TestHttpResponse(200, body.getBytes(StandardCharsets.UTF_8), new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
	}

	private static String answer(String name, Map<String, String> form) {
		String email = form.get("email");
		String userid = userids.get(email);
		switch (name) {
		case "login.php":
			return userid != null && form.get("pwd").equals(passwords.get(email))
					? json("result", "1", "userid", userid) : json("result", "0", "msg", "帳號或密碼錯誤");
		case "change_password.php":
			if (userid == null || !form.get("pwdold").equals(passwords.get(email))) {
				return json("result", "0", "msg", "帳號或舊密碼錯誤");
			}
			passwords.put(email, form.get("pwdnew"));
			return json("result", "1", "userid", userid);
		case "forget_password.php":
			return userid != null
					? json("result", "1", "msg", "密碼已寄至 " + email) : json("result", "0", "msg", "此EMAIL尚未註冊");
		case "register.php":
			return userid == null
					? json("result", "1", "userid", addMember(email, form.get("pwd"))) : json("result", "0", "msg", "此EMAIL已註冊");
		case "facebook_login.php":
			// A Facebook member has no usable password
			email = form.get("fb_id") + "@facebook.com";
			return json("result", "1", "userid", member(email), "email", email);
		case "google_login.php":
			return json("result", "1", "userid", member(email));
		case "imei.php":
			Map<String, String> report = new HashMap<String, String>();
			for (String key : new String[] {"gamesn", "imei", "uid", "packagename"}) {
				report.put(key, form.get(key));
			}
			reports.add(report);
			return json("result", "1");
		default:
			if (!name.startsWith("walet_")) {
				return null;
			}
			try {
				if (new JSONObject(form.get("receipt")).getString("orderId").equals(form.get("orderid"))) {
					return json("result", "1");
				}
			} catch (JSONException e) {
				// not a receipt: rejected below
			}
			return json("result", "0", "msg", "訂單驗證失敗");
		}
	}

	private static String member(String email) {
		String userid = userids.get(email);
		return userid != null ? userid : addMember(email, null);
	}

	private static String json(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}
}
