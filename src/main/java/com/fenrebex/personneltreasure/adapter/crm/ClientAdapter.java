/*
 * Binds client list rows from item maps whose values are keyed by entity class name: client,
 * estimated deal, deal and sell process. getView fills the name and a dealt/not-dealt status, then
 * bindDetails builds label/value row maps through createInfoRow and shows them in the row's nested
 * NoScrollListView via a LocationFieldAdapter. Taps on the row or on any detail line go to the one
 * ClientClickListener set by setListener, with the id that getClientId finds for that position.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientAdapter extends BaseListAdapter<Map<String, Object>> {

    private ClientClickListener listener;

    public ClientAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * xUtils injection fills these fields from the R.id on each field. One holder is made per
     * inflated row and kept in the view's tag.
     */
    static class ClientHolder {
        @ViewInject(R.id.client_name_tv)
        TextView nameText;

        @ViewInject(R.id.client_info_list_lv)
        NoScrollListView detailList;

        @ViewInject(R.id.client_status_tv)
        TextView statusText;
    }

    /**
     * The id passed is null when the position is out of range or the item has no ClientEntity.
     */
    public interface ClientClickListener {
        void onClientSelected(String clientId);
    }

    /**
     * Reuses convertView and its tagged holder when there is one; otherwise it inflates
     * item_client and injects a new holder. Every field is rewritten because a recycled view still
     * shows its previous row.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ClientHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_client, null);
            holder = new ClientHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ClientHolder) view.getTag();
        }

        Map<String, Object> item = items.get(position);
        ClientEntity client = (ClientEntity) item.get(ClientEntity.class.getName());
        EstimateDealEntity estimateDeal = (EstimateDealEntity) item.get(EstimateDealEntity.class.getName());
        DealEntity deal = (DealEntity) item.get(DealEntity.class.getName());
        SellProcessEntity process = (SellProcessEntity) item.get(SellProcessEntity.class.getName());

        // Cleared first so a recycled row never keeps an earlier client's name when this client is
        // missing or has a blank name.
        holder.nameText.setText("");
        if (client != null && StringMoneyUtils.isNotBlank(client.getName())) {
            holder.nameText.setText(client.getName());
        }
        // Only a DealEntity decides the status, so an item with just an estimated deal still reads
        // as not dealt.
        String status = deal != null ? AppHelper.getString2(R.string.text_have_dealt) : AppHelper.getString2(R.string.text_not_dealt);
        holder.statusText.setText(status);

        this.bindDetails(client, estimateDeal, process, deal, holder.detailList);
        View layout = view.findViewById(R.id.client_item_ll);
        // Listeners are set again on every bind so the captured position is the row shown now, not
        // the one the recycled view first held.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClientSelected(getClientId(position));
                }
            }
        });

        // The nested list gets the same callback, so a tap on a detail line reports this row's
        // client.
        holder.detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    listener.onClientSelected(getClientId(position));
                }
            }
        });

        return view;
    }

    /**
     * Returns null for an index that isValidIndex rejects or for an item without a ClientEntity.
     */
    public String getClientId(int position) {
        if (!isValidIndex(items, position)) return null;
        ClientEntity client = (ClientEntity) items.get(position).get(ClientEntity.class.getName());
        return client != null ? client.getId() : null;
    }

    public void setListener(ClientClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rows are added in a fixed order: cash, client type, manager, last contact time. A null
     * detail list makes the call do nothing.
     */
    private void bindDetails(ClientEntity client, EstimateDealEntity estimateDeal,
                             SellProcessEntity process, DealEntity dealEntity, NoScrollListView detailList) {
        if (detailList == null) return;

        List<Map<String, String>> list = new ArrayList<>();
        // Deal cash wins over the estimate, so when both exist only the deal cash row is shown.
        if (dealEntity != null) {
            Map<String, String> value = createInfoRow(AppHelper.getString2(R.string.text_deal_cash),
                    StringMoneyUtils.formatMoney(dealEntity.getDealCash()));
            list.add(value);
        } else if (estimateDeal != null) {
            Map<String, String> value = createInfoRow(AppHelper.getString2(R.string.text_estimate_cash),
                    StringMoneyUtils.formatMoney(estimateDeal.getEstimateDealCash()));
            list.add(value);
        }

        // The type row joins the sell process number and the contact grade. With process 3 and
        // grade A, it holds the formatted process text for 3 (a Chinese numeral when
        // AppHelper.isChinese is true), a space, and A. With no process it is " A", which is not
        // blank, so the row is still added.
        StringBuilder type = new StringBuilder();
        if (process != null && process.getNo() != null) {
            type.append(String.format(AppHelper.getString2(R.string.text_sell_process_no),
                    AppHelper.isChinese() ?
                            AppHelper.toChineseNumber(process.getNo()) :
                            Integer.toString(process.getNo())));
        }

        if (client != null && StringMoneyUtils.isNotBlank(client.getContactGrade())) {
            type.append(" ").append(client.getContactGrade());
        }
        if (StringMoneyUtils.isNotBlank(type.toString())) {
            Map<String, String> value = createInfoRow(AppHelper.getString2(R.string.text_client_type),
                    type.toString());
            list.add(value);
        }

        if (client != null) {
            if (StringMoneyUtils.isNotBlank(client.getManager())) {
                Map<String, String> value = createInfoRow(AppHelper.getString2(R.string.label_manager),
                        client.getManager());
                list.add(value);
            }

            if (client.getLastContactTime() != null) {
                Map<String, String> value = createInfoRow(AppHelper.getString2(R.string.text_last_connect),
                        TimeUtil.longToMonthDayTime(client.getLastContactTime()));
                list.add(value);
            }
        }
        // A new LocationFieldAdapter is set on each bind, replacing whatever the recycled list
        // showed.
        detailList.setAdapter(new LocationFieldAdapter(context, list));
    }

    // Returns null when both label and value are blank.
    private Map<String, String> createInfoRow(String label, String info) {
        if (StringMoneyUtils.isNotBlank(info) || StringMoneyUtils.isNotBlank(label)) {
            Map<String, String> value = new HashMap<>();
            value.put("fenrebex_value_label", label);
            value.put("fenrebex_value", info);
            return value;
        }
        return null;
    }
}
