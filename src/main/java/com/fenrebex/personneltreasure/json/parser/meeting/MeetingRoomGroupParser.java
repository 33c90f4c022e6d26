/*
 * Hands the whole response to HttpParseUtil.parseArray, which maps the meetingRoomGroupList field
 * to MeetingRoomGroup objects. Unlike the other parsers here, it does not call checkResponse
 * first.
 */
package com.fenrebex.personneltreasure.json.parser.meeting;

import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.MeetingRoomGroup;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.List;

public class MeetingRoomGroupParser extends BaseParser<List<MeetingRoomGroup>> {

  @Override
  public List<MeetingRoomGroup> parseJSON(String jsonResult) throws JSONException {
    return HttpParseUtil.parseArray(jsonResult,
            "meetingRoomGroupList", MeetingRoomGroup.class);
  }
}
