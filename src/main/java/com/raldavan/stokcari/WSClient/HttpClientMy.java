/*
 * Posts a JSON request to a fixed web-service base address, adds the current user's credentials
 * and the app version, and returns the response body as text. callWebService reads the shared
 * Constant.SabitUser and Constant.AppVersion and changes the caller's JSONObject. It catches every
 * exception, so callers cannot tell a failure from an empty reply.
 */
package com.raldavan.stokcari.WSClient;

import com.raldavan.stokcari.Constant.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class HttpClientMy {
	public static String callWebService(String url,JSONObject jsonObject) {
		String CodeString = "";
		try {
			String strKullaniciAdi="";
			String strKullaniciSifre="";
			// A null user, or null username or loginkey, leaves the matching credential field
			// empty instead of failing.
			if(Constant.SabitUser!=null) {
				if (Constant.SabitUser.username != null) {
					strKullaniciAdi = Constant.SabitUser.username;
				}
				if (Constant.SabitUser.loginkey != null) {
					strKullaniciSifre = Constant.SabitUser.loginkey;
				}
			}
			// These puts replace any same-named keys already in the caller's object, and the
			// object stays changed after the call.
			jsonObject.put("keyusername", strKullaniciAdi);
			jsonObject.put("keypass", strKullaniciSifre);
			jsonObject.put("appversion", Constant.AppVersion);

			HttpClient httpClient=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost();
			StringEntity stringEntity;
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
			httpPost.setEntity(stringEntity);
			// The url argument is a relative path joined to the fixed base, so passing "x" posts
			// to the base followed by x.
			url="https://stock.example/otom/stokcari/" + url;
			httpPost.setURI(new URI(url));
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// Each line is stored with the platform line separator added, so a non-empty result
			// always ends with one.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line + NL);
			}
			CodeString = strBuffer.toString();
			reader.close();
			httpClient.getConnectionManager().shutdown();
			return CodeString;
		}catch(Exception ex)
		{
			// The error is only printed, and control falls through to return CodeString at its
			// initial value.
			ex.printStackTrace();
		}
		return CodeString;
	}
}
