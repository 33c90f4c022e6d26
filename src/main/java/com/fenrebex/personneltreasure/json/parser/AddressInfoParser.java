/*
 * Turns an OK server response into a list of maps, one for each element of the "address" array.
 * Each map may hold a ProvinceEntity under "province" and a list of CityEntity under "city". Each
 * key is added only when the element has it. A response that is not OK yields null, and so does an
 * OK response that has no address array.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CityEntity;
import com.fenrebex.personneltreasure.bean.ProvinceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressInfoParser extends BaseParser<List<Map<String, Object>>> {
    private final String ADDRESS_INFO = "address";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";

    @Override
    public List<Map<String, Object>> parseJSON(String jsonStr) throws JSONException {
        // The result stays null when checkResponse rejects the response, so callers cannot tell
        // that case apart from a missing array.
        List<Map<String, Object>> list = null;
        if (super.checkResponse(jsonStr) != null) {
            JSONArray addressList = JSON.parseObject(jsonStr).getJSONArray(ADDRESS_INFO);
            if (addressList == null) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < addressList.size(); i++) {
                JSONObject jo = addressList.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                if (jo.containsKey(PROVINCE)) {
                    map.put(PROVINCE, jo.getObject(PROVINCE, ProvinceEntity.class));
                }
                if (jo.containsKey(CITY)) {
                    map.put(CITY, super.getArrayObjectFromJson(jo, CITY, CityEntity.class));
                }
                list.add(map);
            }
        }
        return list;
    }
}
