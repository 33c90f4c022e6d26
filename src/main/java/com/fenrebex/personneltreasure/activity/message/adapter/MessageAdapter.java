/*
 * Binds message rows for a multi-type list, picking the row layout from each Msg's item type and
 * drawing title, time, text and a list of name/value lines in a read or unread color. Tapping a
 * row first opens the message through MessageNavigator and then posts its id to the read endpoint.
 * Only when that call responds is the item marked read and the list redrawn. The allRead flag, set
 * by markAllRead, makes every row use the read color whatever each item's own flag says. loadIcon
 * picks a bundled drawable by message type for type-1 rows and a server image otherwise.
 */
package com.fenrebex.personneltreasure.activity.message.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.message.MessageNavigator;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<Msg, BaseViewHolder> {

    /**
     * Hosting fragment, passed to MessageNavigator and used as the source of the activity that
     * creates the content TextViews.
     */
    private Fragment fragment;
    /**
     * Once true, convert draws every row as read; nothing in this class sets it back to false.
     */
    private boolean allRead;


    /**
     * Starts with an empty list; items are supplied later through the base adapter.
     */
    public MessageAdapter(Fragment fragment) {
        super(new ArrayList<Msg>());
        // Registers one row layout per item type; the keys 0 and 1 are the values Msg.getItemType
        // can return.
        addItemType(0, 2131427681);
        addItemType(1, 2131427682);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Msg msg) {
        // The listener is set again on each bind, because a recycled row view still carries the
        // listener of the item it showed before.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageNavigator.openMessage(fragment, msg);
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", msg.getId());
                // The read flag changes only after the server answers; if the request fails, the
                // row keeps its unread color even though the message was already opened.
                H5ApiClient.createInstance().postJsonMap("api/message/hasRead/v1", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        msg.setHasRead(true);
                        // Redraws the whole list rather than one row, since the clicked position
                        // is not kept here.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        ImageView iv = helper.getView(2131297118);
        loadIcon(iv, msg);
        // Read state comes from either the adapter-wide flag or the item; the same test is
        // repeated for each content line below so all text in a row shares one color.
        if (allRead || msg.isHasRead()) {
            helper.setTextColor(2131297121, CommonUtil.getColor(2131099712));
            helper.setTextColor(2131297120, CommonUtil.getColor(2131099712));
            helper.setTextColor(R.id.text, CommonUtil.getColor(2131099712));
        } else {
            helper.setTextColor(2131297121, CommonUtil.getColor(2131099697));
            helper.setTextColor(2131297120, CommonUtil.getColor(2131099697));
            helper.setTextColor(R.id.text, CommonUtil.getColor(2131099697));
        }
        helper.setText(2131297121, msg.getTitle());
        helper.setText(2131297120, TimeUtil.longToYearMonthDayTime(msg.getCreatedDate()));
        // Hidden rather than removed when the content text is empty, so the view stays in the
        // layout for the next bind.
        helper.setVisible(R.id.text, CheckUtils.isNotEmpty(msg.getContentText()));
        helper.setText(R.id.text, msg.getContentText());
        List<MapEntity> entities = msg.getContentList();
        LinearLayout ll_billContent = helper.getView(2131296492);
        // Rows are recycled, so lines added for an earlier message are cleared first; without this
        // they would pile up above the new ones.
        ll_billContent.removeAllViews();
        helper.setVisible(2131296492, CheckUtils.isNotEmpty(entities));
        if (CheckUtils.isNotEmpty(entities)) {
            for (int i = 0; i < entities.size(); i++) {
                TextView tv_address = new TextView(fragment.getActivity());
                tv_address.setTextSize(14);
                tv_address.setMaxLines(1);
                tv_address.setEllipsize(TextUtils.TruncateAt.END);
                if (allRead || msg.isHasRead()) {
                    tv_address.setTextColor(CommonUtil.getColor(2131099712));
                } else {
                    tv_address.setTextColor(CommonUtil.getColor(2131099697));
                }
                // An empty value still shows the name with a trailing full-width colon, e.g. name
                // "Amount" with value "" renders "Amount：", while value "300" renders
                // "Amount：300".
                if (CheckUtils.isEmpty(entities.get(i).getValue())) {
                    tv_address.setText(entities.get(i).getName() + "：");
                } else {
                    tv_address.setText(entities.get(i).getName() + "：" + entities.get(i).getValue());
                }
                ll_billContent.addView(tv_address);
            }
        }
    }

    /**
     * Sets the icon only when both category and type are non-empty; otherwise the view is left as
     * it was.
     */
    private void loadIcon(ImageView iv_icon, Msg msg) {
        if (!CheckUtils.isEmpty(msg.getMessageCategory()) && !CheckUtils.isEmpty(msg.getMessageType())) {

            // -1: no built-in icon for this type, the image is loaded from the server
            int drawableId = -1;

            // Only type-1 rows, those in the "OTHER" category, use the built-in icon table; type-0
            // rows go straight to a server image.
            if (msg.getItemType() ==1){
                switch (msg.getMessageType()) {
                    case "CONTRACT":
                        drawableId = 2131231284;
                        break;
                    case "POLICY":
                        drawableId = 2131231283;
                        break;
                    case "SALARY_PAYSLIP":
                        drawableId = 2131231292;
                        break;
                    case "SURVEY":
                        drawableId = 2131231293;
                        break;
                    case "PUNISH":
                        drawableId = 2131231290;
                        break;
                    case "REWARD":
                        drawableId = 2131231291;
                        break;
                    case "BULLETIN":
                        drawableId = 2131231283;
                        break;
                    case "INFORMATION":
                        drawableId = 2131231289;
                        break;
                    case "URGE":
                        drawableId = 2131231295;
                        break;
                    case "TRAIN_NOTIFY":
                        drawableId = 2131231294;
                        break;
                    case "TRAIN_TEST":
                        drawableId = 2131231294;
                        break;
                    case "AVATAR":
                        drawableId = 2131231289;
                        break;
                    case "HONOUR":
                        drawableId = 2131231288;
                        break;
                    case "TRAIN_RESULT":
                        drawableId = 2131231295;
                        break;
                    default:
                        break;
                }
                // A type missing from the table above leaves drawableId at -1 and falls back to
                // the image named by imageId, e.g. an unknown "FOO" type loads from the server.
                switch (drawableId){
                    case -1:
                        ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(msg.getImageId()), iv_icon, ImageLoaderOptionsUtil
                                .getOptions());
                        break;
                    default:
                        iv_icon.setImageResource(drawableId);
                        break;
                }
            }else {
                // Type-0 rows load from imageId with the user-photo display options instead of the
                // general ones.
                ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(msg.getImageId()), iv_icon, ImageLoaderOptionsUtil
                        .getUserPhotoOptions());
            }
        }
    }

    /**
     * Only sets the flag; rows already drawn keep their colors until the adapter next redraws
     * them.
     */
    public void markAllRead() {
        allRead = true;
    }
}
