/*
 * Builds a map of six sections of a user's profile from a response body, reading each section as a
 * string. Each section is stored under the same key that names it in the JSON, and the map is null
 * only when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserBaseInfoParser extends BaseParser<Map<String, String>> {

    /**
     * These values serve both as the JSON field names that are read and as the keys of the
     * returned map, so callers look sections up with them.
     */
    public static String BANK_CARD = "bankCardList";
    public static String USER = "user";
    public static String WORK = "work";
    public static String URGENT_CONTACT = "urgentContact";
    public static String CONTRACT = "contract";
    public static String ADDRESS = "address";

    @Override
    public Map<String, String> parseJSON(String json) throws JSONException {
        Map<String, String> map = null;
        if (super.checkResponse(json) == null)
            return map;
        // Once checkResponse passes, the map always holds all six keys; a missing section is
        // stored with whatever getStringFromJson returns for it.
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        map.put(BANK_CARD, super.getStringFromJson(root, BANK_CARD));
        map.put(USER, super.getStringFromJson(root, USER));
        map.put(WORK, super.getStringFromJson(root, WORK));
        map.put(URGENT_CONTACT, super.getStringFromJson(root, URGENT_CONTACT));
        map.put(CONTRACT, super.getStringFromJson(root, CONTRACT));
        map.put(ADDRESS, super.getStringFromJson(root, ADDRESS));
        return map;
    }
}
