/*
 * Lists payees with avatar, name, card number and bank, and lets one payee be chosen at a time.
 * The choice is held as a single id in selectedId. Tapping a row's checkbox sets that id and
 * refreshes the whole list so the previous row's circle turns off. getSelectedEntity and
 * clearSelectionIfMissing both search items by id, and the latter drops a selection that no longer
 * matches any item after the data changes.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayeeAdapter extends BaseListAdapter<PayeeEntity> {
    private DisplayImageOptions imageOptions;
    /**
     * Id of the one chosen payee, or null when none is chosen; it is compared with item ids using
     * equals.
     */
    private String selectedId = null;

    public PayeeAdapter(Context context, List<PayeeEntity> items) {
        super(context, items);
        // Fetched once in the constructor and reused for every avatar load.
        imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * Judge whether the selected entity in present data..
     */
    public void clearSelectionIfMissing(){
        // Nothing to check when no id is selected.
        if(StringMoneyUtils.isBlank(selectedId)){
            return;
        }

        boolean exists = false;
        // Linear search by id. Example: with selected id 7 and item ids 3 and 7, exists is set at
        // the second item and the loop stops.
        for(int i=0; i<items.size(); i++){
            if(selectedId.equals(getIdAt(i))){
                exists = true;
                break;
            }
        }

        if(!exists){
            selectedId = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayeeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payee, null);
            holder = new PayeeViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayeeViewHolder) convertView.getTag();
        }

        // Cleared first so a recycled row shows no stale payee data when the entity is null.
        holder.nameText.setText("");
        holder.cardNoText.setText("");
        holder.bankText.setText("");

        final PayeeEntity payee = super.getItem(position);
        if (payee != null) {
            // Loads the avatar from the payee's image id with the shared options.
            loadImage(new ImageViewAware(holder.avatarImage, false), payee.getPayeeImageId(),
                    true, imageOptions);
            holder.nameText.setText(payee.getPayeeName());
            holder.cardNoText.setText(payee.getBankCardNo());
            holder.bankText.setText(payee.getBankName());
        }

        // Set on every bind, so a recycled row never keeps another payee's circle; a null payee
        // shows as unselected.
        holder.checkBox.setImageResource(isSelected(payee) ? R.drawable.icon_selected_circle_bg :
                R.drawable.icon_unselected_circle_bg);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: the new id replaces the old one, and the full refresh repaints
                // the row that was previously selected.
                if(payee != null){
                    selectedId = payee.getId();
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public String getIdAt(int position) {
        PayeeEntity item = super.getItem(position);
        return item != null ? item.getId() : null;
    }

    public String getSelectedId(){
        return selectedId;
    }

    /**
     * Returns the first item whose id equals the selected id, or null when nothing is selected or
     * nothing matches.
     */
    public PayeeEntity getSelectedEntity(){
        if(StringMoneyUtils.isBlank(selectedId)){
            return null;
        }
        for(int i=0; i<items.size(); i++){
            if(selectedId.equals(getIdAt(i))){
                return items.get(i);
            }
        }
        return null;
    }

    protected boolean isSelected(PayeeEntity payee) {
        // A null selectedId never matches, so nothing shows as selected.
        return payee != null && payee.getId().equals(selectedId);
    }

    /**
     * A null payee leaves the selection unchanged. Unlike a tap, this does not refresh the list,
     * so the caller must refresh for the change to show.
     */
    public void setSelectedEntity(PayeeEntity payee){
        if(payee != null){
            selectedId = payee.getId();
        }
    }


    /**
     * Views of one payee row, looked up once by id and kept in the row's tag.
     */
    private static class PayeeViewHolder {
        @ViewInject(R.id.name_text)
        TextView nameText;

        @ViewInject(R.id.card_no_text)
        TextView cardNoText;

        @ViewInject(R.id.bank_text)
        TextView bankText;

        @ViewInject(R.id.payee_avatar_img)
        CircleImageView avatarImage;

        @ViewInject(R.id.checkbox_img)
        ImageView checkBox;
    }
}
