/*
 * Renders contact entities as grid cells in one of two modes, chosen by the type passed at
 * construction. "Department" shows only the staff name, left-aligned, with an optional keyword
 * highlight set through setKeyword. Any other type, including null, shows the name under an avatar
 * loaded from the staff image URL. Cells are recycled through an xUtils-injected holder, so
 * getView first resets the tag, name text and colour before binding. Because type never changes
 * after construction, every cell of one adapter uses the same mode, and the layout settings
 * applied in Department mode stay consistent across recycled cells.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.ContactEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactAdapter extends BaseListAdapter<ContactEntity> {

    /**
     * Display options for avatar loads, taken once per adapter and shared by every cell.
     */
    private DisplayImageOptions photoOptions;

    /**
     * Display mode; only the exact string "Department" switches to the name-only mode.
     */
    private String type;

    /**
     * Search text to highlight in Department mode; when CheckUtils.isNotEmpty rejects it, names
     * are shown without a highlight.
     */
    private String keyword;

    public ContactAdapter(Context context, List<ContactEntity> list) {
        super(context, list);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }


    public ContactAdapter(Context context, List<ContactEntity> list, String type) {
        super(context, list);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gridview_item_contact, null);

            viewHolder = new ContactViewHolder();

            // xUtils fills the @ViewInject fields of the holder from this row view.
            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        viewHolder.tagView.setVisibility(View.GONE);

        viewHolder.nameView.setText("");

        viewHolder.nameView.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.text_1));

        ContactEntity contactEntity = super.getItem(position);

        if (contactEntity != null) {
            if ("Department".equals(type)) {
                viewHolder.avatarView.setVisibility(View.GONE);
                // The match ignores case because both sides are upper-cased, and the span covers
                // only the first occurrence, applied to the original name. For example, the name
                // "Data Desk" with keyword "desk" gives index 5, so characters 5 to 9 are
                // coloured. The keyword field itself is replaced by its upper-case form.
                if (CheckUtils.isNotEmpty(keyword)) {
                    String name = contactEntity.getStaffName().toUpperCase();
                    keyword = keyword.toUpperCase();
                    int start = name.indexOf(keyword);
                    SpannableString ss = new SpannableString(contactEntity.getStaffName());
                    if (start >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00BF93"));
                        ss.setSpan(span, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    viewHolder.nameView.setText(ss);
                } else {
                    viewHolder.nameView.setText(contactEntity.getStaffName());
                }
                viewHolder.nameView.setGravity(Gravity.LEFT);
                // Adds 5dp of padding above and below, converted to pixels for the device.
                viewHolder.nameView.setPadding(0, DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 5), 0, DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 5));
                viewHolder.nameView.setMaxLines(3);
                viewHolder.nameView.setTextSize(15);

            } else {
                viewHolder.nameView.setText(contactEntity.getStaffName());

                viewHolder.avatarView.setVisibility(View.VISIBLE);

                // Rows without an image URL fall back to the bundled default avatar instead of
                // starting a load.
                if (CheckUtils.isNotEmpty(contactEntity.getStaffImgUrl())) {

                    super.loadImage(new ImageViewAware(viewHolder.avatarView, false),
                            contactEntity.getStaffImgUrl(), true, photoOptions);

                } else {

                    viewHolder.avatarView.setImageResource(R.drawable.default_medium_avatar);
                }

            }
        }
        return convertView;
    }

    /**
     * Returns the staff id at position, or null when the base adapter yields no item there.
     */
    public String getStaffIdAt(int position) {

        ContactEntity entity = super.getItem(position);
        if (entity != null) {
            return getItem(position).getStaffId();
        } else {
            return null;
        }
    }

    /**
     * ViewHolder 中使用 org.xutils.view.annotation.ViewInject 注入控件
     */
    private static class ContactViewHolder {

        @ViewInject(R.id.txt_staff_name)
        TextView nameView;

        @ViewInject(R.id.txt_tag)
        TextView tagView;

        @ViewInject(R.id.imageView_user_photo)
        CircleImageView avatarView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
