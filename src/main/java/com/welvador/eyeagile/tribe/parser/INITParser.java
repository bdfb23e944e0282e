/*
 * Turns server response strings into Java values with org.json: a list of answers, a login
 * outcome, and a flat string map for one site task. The login path screens the raw text by
 * substring before any parsing and then defers to parseLoginResponse, so its Object result is a
 * message String, a Users or null. No state is kept, and each JSONException is caught and reported
 * through the return value.
 */
package com.welvador.eyeagile.tribe.parser;

import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INITParser {

	/**
	 * Returns the userAnswer of each array element in order, e.g.
	 * [{"userAnswer":"A"},{"userAnswer":"B"}] gives [A, B]; an empty array gives an empty list,
	 * and bad JSON or a missing key gives null.
	 */
	public static ArrayList<String> parseAnswerJson(String result) {
		ArrayList<String> answernohu = null;

		try {
			answernohu = new ArrayList<String>();
			JSONArray Jsarray = new JSONArray(result);

			for (int i = 0; i < Jsarray.length(); i++) {
				JSONObject jsobject = Jsarray.getJSONObject(i);

				answernohu.add(jsobject.getString("userAnswer"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return answernohu;
	}

	public static Object parseLoggedInUserResponse(String result) {

		Object obj = null;
		try {

			// This is a substring test, not a key lookup, and it runs before the loginForm and
			// failure check, so a response holding both is reported by its errorMsg value.
			if (result.contains("errorMsg")) {

				JSONObject jsonResultObj = new JSONObject(result);

				obj = jsonResultObj.getString("errorMsg");

				return obj;

			} else if (result.contains("loginForm")
					|| result.contains("failure")) {

				obj = "Please enter a valid username or password";
				return obj;
			}

			// Anything else counts as success; a parse failure there comes back as an empty
			// String.
			return parseLoginResponse(result);

		} catch (JSONException e) {
			e.printStackTrace();
			// Only the errorMsg branch throws JSONException, and obj is still null then, so both
			// exits from this block give null.
			if (result.contains("<script>")) {
				return null;
			}
		}

		return obj;

	}

	/**
	 * E.g. {"userid":42} yields a Users with id 42; bad JSON or a missing userid gives an empty
	 * String, not null.
	 */
	public static Object parseLoginResponse(String result) {
		Object obj = null;

		Users user = new Users();

		Logger.d("INITPARSER", "parseLoginResponse login respponse-----"
				+ result);

		try {
			JSONObject jsonResultObj = new JSONObject(result);

			user.setUserid(jsonResultObj.getInt("userid"));

			return user;

		} catch (Exception e) {
			e.printStackTrace();
			obj = "";
		}

		return obj;

	}

	/**
	 * Reads the first task of the given JSON array together with its site and
	 * address into a flat map of strings; returns null on malformed JSON.
	 */
	public static HashMap<String, String> parseSiteInfo(String result) {

		try {
			HashMap<String, String> siteInfoMap = new HashMap<String, String>();
			JSONArray jsonArray = new JSONArray(result);
			// Only the first task is read; an empty array throws here and the method returns null.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			JSONObject jsonSite = jsonObject.getJSONObject("site");
			JSONObject jsonAddress = jsonSite.getJSONObject("address");

			siteInfoMap.put("taskId", jsonObject.getString("id"));
			siteInfoMap.put("earfcn", jsonObject.getString("earfcn"));
			// Numbers and booleans become text, e.g. 3 sectors gives "3", so every map value is a
			// String.
			siteInfoMap.put("numberOfSectors",
					String.valueOf(jsonObject.getLong("numberOfSectors")));
			siteInfoMap.put("ip", jsonObject.getString("ip"));
			siteInfoMap.put("gatewayIp", jsonObject.getString("gatewayIp"));
			siteInfoMap.put("vlan", jsonObject.getString("vlan"));
			siteInfoMap.put("bbu", jsonObject.getString("bbu"));
			siteInfoMap.put("rrh", jsonObject.getString("rrh"));
			siteInfoMap.put("additionalInformation",
					jsonObject.getString("additionalInformation"));
			siteInfoMap.put("enodebId", jsonObject.getString("enodebId"));
			siteInfoMap.put("siteId", jsonSite.getString("id"));
			siteInfoMap.put("name", jsonSite.getString("name"));
			siteInfoMap.put("assignedId", jsonSite.getString("assignedId"));
			siteInfoMap.put("cabinettype", jsonSite.getString("cabinettype"));
			siteInfoMap.put("buildingtype", jsonSite.getString("buildingtype"));
			siteInfoMap.put("isMultidirectional",
					String.valueOf(jsonSite.getBoolean("isMultidirectional")));
			siteInfoMap.put("isShared",
					String.valueOf(jsonSite.getBoolean("isShared")));
			siteInfoMap.put("racktype", jsonSite.getString("racktype"));
			siteInfoMap.put("backhaul", jsonSite.getString("backhaul"));
			siteInfoMap.put("latitude", jsonAddress.getString("latitude"));
			siteInfoMap.put("longitude", jsonAddress.getString("longitude"));
			siteInfoMap.put("measuredLatitude",
					jsonAddress.getString("measuredLatitude"));
			siteInfoMap.put("measuredLongitude",
					jsonAddress.getString("measuredLongitude"));

			return siteInfoMap;

		} catch (JSONException e) {
			// One missing key aborts the whole read, so callers never get a partial map.
			Logger.e("Json", "Error:" + e);
			return null;
		}

	}

}
