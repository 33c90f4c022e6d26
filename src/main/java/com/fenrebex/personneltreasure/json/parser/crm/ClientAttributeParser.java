/*
 * Reads four client attribute option lists from a response into one map, or returns null when
 * checkResponse rejects the text. Each list is converted to TypeNameEntity items by
 * getArrayObjectFromJson. It is stored under the same public constant that names its JSON key.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ClientAttributeParser
 * @Description: 客户属性解析器
 */
public class ClientAttributeParser extends BaseParser<Map<String, List<TypeNameEntity>>> {

    /**客户类别*/
    public static final String CLIENT_CATEGORY = "categoryList";

    /**客户来源*/
    public static final String CLIENT_SOURCE = "sourceList";

    /**联系状态*/
    public static final String CLIENT_CONTACT_STATE = "contactGradeList";

    /**客户等级*/
    public static final String CLIENT_LEVEL = "levelList";


    @Override
    public Map<String,List<TypeNameEntity>> parseJSON(String json) throws JSONException {
        // Rejection by checkResponse returns null before any parsing is done.
        if(super.checkResponse(json) == null) {
            return null;
        }

        Map<String,List<TypeNameEntity>> clientAttributeMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);

        // For example, the array under "categoryList" ends up at map.get(CLIENT_CATEGORY), so
        // callers look lists up with these constants. The map holds exactly these four keys,
        // whatever the helper returns for each.
        clientAttributeMap.put(CLIENT_CATEGORY, super.getArrayObjectFromJson(jsonObj, CLIENT_CATEGORY, TypeNameEntity.class));
        clientAttributeMap.put(CLIENT_SOURCE, super.getArrayObjectFromJson(jsonObj, CLIENT_SOURCE, TypeNameEntity.class));
        clientAttributeMap.put(CLIENT_CONTACT_STATE, super.getArrayObjectFromJson(jsonObj, CLIENT_CONTACT_STATE, TypeNameEntity.class));
        clientAttributeMap.put(CLIENT_LEVEL, super.getArrayObjectFromJson(jsonObj, CLIENT_LEVEL, TypeNameEntity.class));

        return clientAttributeMap;
    }

}
