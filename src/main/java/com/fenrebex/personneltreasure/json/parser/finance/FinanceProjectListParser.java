/*
 * Turns a server response into a list of finance project entities. After checkResponse accepts the
 * text, the reimbursementProjectList array of the parsed object is bound to FinanceProjectEntity;
 * a rejected response yields null rather than a list.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.FinanceProjectEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class FinanceProjectListParser  extends BaseParser<List<FinanceProjectEntity>> {

    @Override
    public List<FinanceProjectEntity> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        return getArrayObjectFromJson(JSON.parseObject(connResult), "reimbursementProjectList", FinanceProjectEntity.class);
    }
}
