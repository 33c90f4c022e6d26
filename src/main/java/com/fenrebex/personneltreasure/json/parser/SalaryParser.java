/*
 * Binds the "salaryList" array of an OK response to SalaryEntity objects; null comes back when the
 * response is rejected or the array is absent or blank.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.SalaryEntity;

import java.util.List;

public class SalaryParser extends BaseParser<List<SalaryEntity>> {
    private final String SALARY_LIST = "salaryList";

    @Override
    public List<SalaryEntity> parseJSON(String jsonStr) throws JSONException {
        if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), SALARY_LIST, SalaryEntity.class);
        } else {
            return null;
        }
    }
}
