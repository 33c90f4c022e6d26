/*
 * Loads one person by staff id from the server, shows name, department and photo at the top, and
 * lists detail rows below. The rows are built from the answer's "contactDetail" object by walking
 * two parallel tables, one of field keys with URI schemes and one of label strings, and keeping
 * only fields that have a value. Each row holds a label, a value and a scheme. The list adapter
 * draws each row and colours tappable values, and the click handler turns a row with a scheme into
 * a dial or view intent. Started with start, the screen closes at once when no staff id was
 * passed.
 */
package com.fenrebex.personneltreasure.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.EmptyParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One person of the address book: photo, name, department, and the ways to reach them. A tap on a
 * phone number opens the dialer, on an e-mail address the mail app.
 */
public class ContactDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Extra key shared by start and onCreate.
     */
    private static final String EXTRA_STAFF_ID = "staffId";

    /** Detail rows: the key in the answer's "contactDetail" and the URI scheme a tap opens. */
    private static final String[][] FIELDS = {
            {"mobileNo", "tel"},
            {"telephone", "tel"},
            {"email", "mailto"},
            {"staffNo", ""},
            {"positionName", ""},
    };
    /**
     * Label strings matched by index to FIELDS, so both tables need the same length and order;
     * adding a field means adding to both.
     */
    private static final int[] FIELD_LABELS = {
            R.string.contact_detail_mobile,
            R.string.contact_detail_telephone,
            R.string.contact_detail_email,
            R.string.contact_detail_staff_no,
            R.string.contact_detail_position,
    };

    /**
     * Each entry is {label, value, scheme}; only fields with a value are kept, so a row's position
     * need not match its index in FIELDS.
     */
    private final List<String[]> rows = new ArrayList<>();
    private DetailAdapter adapter;

    public static void start(Context context, String staffId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(EXTRA_STAFF_ID, staffId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        setupBackNavigation();
        setToolbarMiddleText(AppHelper.getString2(R.string.contact_detail_title));

        ListView listView = (ListView) findViewById(R.id.lv_contact_detail);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] row = rows.get(position);
                if (StringMoneyUtils.isNotBlank(row[2])) {
                    // The URI joins scheme and value with a colon, for example "mailto:" followed
                    // by the address.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(row[2] + ":" + row[1]));
                    if ("tel".equals(row[2])) {
                        // Phone numbers open the dialer with the number filled in rather than
                        // placing a call.
                        intent.setAction(Intent.ACTION_DIAL);
                    }
                    // Without an app for the intent, the tap does nothing instead of failing in
                    // startActivity.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        loadDetail(getIntent().getStringExtra(EXTRA_STAFF_ID));
    }

    private void loadDetail(String staffId) {
        if (StringMoneyUtils.isBlank(staffId)) {
            // Nothing can be loaded without an id, so the screen closes.
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffId", staffId);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CONTACT_DETAIL, context, params, new EmptyParser());
        executeRequest(request, true, new ResultCallback<String>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                closeProgressDialog();
                // The answer is taken as raw JSON text; without a root or a "contactDetail"
                // object, showDetail leaves the screen as laid out.
                JSONObject root = JSON.parseObject(result);
                showDetail(root == null ? null : root.getJSONObject("contactDetail"));
            }
        });
    }

    private void showDetail(JSONObject detail) {
        if (detail == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_contact_name)).setText(detail.getString("staffName"));
        ((TextView) findViewById(R.id.tv_contact_department)).setText(detail.getString("departmentName"));
        String photo = detail.getString("staffImgUrl");
        ImageView avatar = (ImageView) findViewById(R.id.iv_contact_avatar);
        // Without a photo address the avatar keeps what the layout gives it.
        if (StringMoneyUtils.isNotBlank(photo)) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(photo), avatar,
                    ImageLoaderOptionsUtil.getUserPhotoOptions());
        }
        rows.clear();
        // For an answer holding only mobileNo and email, the list gets two rows: mobile with "tel"
        // and e-mail with "mailto".
        for (int i = 0; i < FIELDS.length; i++) {
            String value = detail.getString(FIELDS[i][0]);
            if (StringMoneyUtils.isNotBlank(value)) {
                rows.add(new String[]{AppHelper.getString2(FIELD_LABELS[i]), value, FIELDS[i][1]});
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when the list offers one, so every field of it is set
            // again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contact_detail, parent, false);
            }
            String[] row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_detail_label)).setText(row[0]);
            TextView valueView = (TextView) convertView.findViewById(R.id.tv_detail_value);
            valueView.setText(row[1]);
            // Values that can be tapped, that is those with a scheme, take the primary colour.
            valueView.setTextColor(getResources().getColor(StringMoneyUtils.isNotBlank(row[2])
                    ? R.color.colorPrimary : R.color.normal_font_color));
            return convertView;
        }
    }
}
