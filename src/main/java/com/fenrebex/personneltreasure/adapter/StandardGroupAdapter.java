/*
 * Each row is a group map holding a name, a type and a list of standard entities. The row shows
 * the group title cut to a short length, an inner non-scrolling list of at most maxVisibleCount
 * entries, and an expand icon when the group has more entries than that. Tapping an inner entry
 * marks it read, rebinds all groups and opens its page in WebViewActivity with share data. Tapping
 * the expand icon opens StandardListActivity for that group, passing its type and the name stored
 * in the icon's tag.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.notifystandard.StandardListActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.bean.StandardEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;
import java.util.Map;

/**
 * 文件名: StandardGroupAdapter
 * 功能: 通知公告 通知标准二级页面adapter 标准的group适配器
 */
public class StandardGroupAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * The most inner entries drawn per group; it also decides whether the expand icon appears.
     */
    private int maxVisibleCount;

    public StandardGroupAdapter(Context context, List<Map<String, Object>> items, int maxVisibleCount) {
        super(context, items);
        this.maxVisibleCount = maxVisibleCount;
    }

    /**
     * 功能: 通知公告 通知标准二级页面adapter 通知标准的ViewHolder
     */
    static class StandardGroupHolder {
        NoScrollListView listView;
        TextView titleView;
        ImageView expandView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StandardGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group_standard, null);
            // The header is inflated separately and added to the header container once per new row
            // view, so recycled rows keep that same header.
            RelativeLayout holdLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_group_header);
            View headerView = inflater.inflate(R.layout.top_list_standard, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holdLayout.addView(headerView, layoutParams);
            holder = new StandardGroupHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) headerView.findViewById(R.id.title_standard);
            holder.expandView = (ImageView) headerView.findViewById(R.id.ic_mv_img);
            holder.listView = (NoScrollListView) convertView.findViewById(R.id.list_standard);
            // This listener is set only when the row view is created; it takes the entity from the
            // inner list's current adapter, so it stays correct after the row is rebound to
            // another group.
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StandardEntity entity = (StandardEntity) parent.getAdapter().getItem(position);
                    // The entity is the same object held in the group's list, so the read flag
                    // persists; notifyDataSetChanged rebinds the groups, and the new inner
                    // adapters then hide its indicator.
                    entity.setIsHasRead(Boolean.TRUE);
                    notifyDataSetChanged();
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareUrl(entity.getShareUrl());
                    shareEntity.setShareContent(entity.getTitle());
                    // The page address is the API base URL followed by the entity's relative url.
                    WebViewActivity.startWithShare(context, AppHelper.getApiUrl() + entity.getUrl(), "", entity.getIsCanShare(), shareEntity);
                }
            });
        } else {
            holder = (StandardGroupHolder) convertView.getTag();
        }
        Map<String, Object> map = items.get(position);
        // The tag holds the group name, which openStandardList later sends as the name extra.
        holder.expandView.setTag(getName(position));
        // This listener is set on every bind, so it uses the position of the group now shown.
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardList(view, position);
            }
        });
        String name = getName(position); //group名称
        holder.titleView.setText(truncateName(name));
        List<StandardEntity> list = (List<StandardEntity>) map.get("standardItemList");
        // When the list is longer than maxVisibleCount, only the first maxVisibleCount elements are
        // shown. For example, with a limit of 3 and 5 items, 3 are shown.
        if (list.size() > maxVisibleCount) {
            // subList returns a view backed by the original list, so entities marked read through
            // it are the same objects kept in the map.
            list = list.subList(0, maxVisibleCount);  //只保留前maxVisibleCount个元素
            holder.expandView.setVisibility(View.VISIBLE);
        } else {
            holder.expandView.setVisibility(View.GONE);
        }
        // A new inner adapter is built on every bind, so the inner list always shows the current
        // group and its read flags.
        StandardItemAdapter adapter = new StandardItemAdapter(context, list);
        holder.listView.setAdapter(adapter);
        return convertView;
    }

    /**
     * Names longer than seven characters become their first six characters plus an ellipsis: a
     * nine-character name becomes six characters followed by "...", while a seven-character name
     * is kept whole.
     */
    private String truncateName(String name) {
        String truncatedName = name;
        if (StringMoneyUtils.isNotBlank(name) && name.length() > 7) {
            truncatedName = name.substring(0, 6) + "...";
        }
        return truncatedName;
    }

    public String getName(int position) {
        Map<String, Object> map = items.get(position);
        return (String) map.get("name");
    }

    public String getType(int position) {
        Map<String, Object> map = items.get(position);
        return (String) map.get("type");
    }

    /**
     * groupId is the group's position and is used to look up its type; the name is read from the
     * tapped view's tag.
     */
    protected void openStandardList(View view, final int groupId) {
        Intent intent = new Intent(context, StandardListActivity.class);
        intent.putExtra("type", getType(groupId));
        intent.putExtra("name", (String) view.getTag());
        context.startActivity(intent);
    }
}
