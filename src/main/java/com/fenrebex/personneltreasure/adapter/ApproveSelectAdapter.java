/*
 * Lists the approvers of a request in order, numbered from 1, each with avatar and name, a passed
 * or rejected icon, and the current user's name in blue. Besides rendering, it answers queries
 * over the same items list: which entries are still unapproved (via ApprovalStatus.isUnapproved,
 * per position) and which staff ids are pending. It also converts between ApproveEntity and
 * EmployeeEntity so that entries can be exchanged with code that works on employees. Items,
 * inflater and the null-tolerant getItem come from BaseListAdapter.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.ApprovalStatus;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 审批选择列表
 */
public class ApproveSelectAdapter extends BaseListAdapter<ApproveEntity> {


    /**
     * User-photo display options, fetched once and reused for every avatar load.
     */
    private DisplayImageOptions photoOptions;

    public ApproveSelectAdapter(Context context, List<ApproveEntity> items) {
        super(context, items);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }


    /**
     * Selection means an approver still to approve here (see isUnapproved), not the inherited
     * selectionMap. Items are returned in list order.
     */
    public List<ApproveEntity> getSelectedItems() {
        // Walks items by index and keeps those for which isUnapproved is true; a null or empty
        // list gives an empty result, never null.
        List<ApproveEntity> selected = new ArrayList<>();
        if (!super.isListEmpty(this.items)) {
            for (int i = 0; i < this.items.size(); i++) {
                if (isUnapproved(i)) {
                    selected.add(this.items.get(i));
                }
            }
        }
        return selected;
    }

    public boolean isUnapproved(int position) {
        ApproveEntity entity = super.getItem(position);
        // entity is null for an invalid position, so getStatus would throw. Callers pass only
        // in-range indices.
        // True while the approver has still to approve (no status yet, NO_APPROVED, REASSIGN):
        // those are the ones a form sends, replaces and may remove.
        ApprovalStatus status = ApprovalStatus.fromType(entity.getStatus());
        return ApprovalStatus.isUnapproved(status);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApproveSelectViewHolder holder;
        if (null == convertView) {
            // Child views are bound by xUtils injection into the holder's @ViewInject fields, once
            // per inflated row.
            convertView = inflater.inflate(R.layout.approve_row, null);
            holder = new ApproveSelectViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApproveSelectViewHolder) convertView.getTag();
        }
        holder.nameView.setText("");
        // The index label is 1-based: position 0 shows "1" and position 4 shows "5".
        holder.indexView.setText("" + (position + 1));
        ApproveEntity entity = super.getItem(position);
        // The divider is hidden only below the last row.
        holder.divider.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);
        if (entity != null) {
            // BaseListAdapter.loadImage resolves the avatar URL through AppHelper.getImageUrl
            // before display.
            super.loadImage(new ImageViewAware(holder.avatarView, false), entity.getImgUrl(), true,
                            photoOptions);
            holder.nameView.setText(entity.getName());
            ApprovalStatus status = ApprovalStatus.fromType(entity.getStatus());
            // The icon is hidden first and shown only for PASSED and REJECTED, so a recycled row
            // does not keep another status's icon; those two cases fall through to default, which
            // only breaks.
            holder.statusIcon.setVisibility(View.GONE);
            if (status != null) {
                switch (status) {
                    case PASSED:
                    case REJECTED:
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(status.getResourceId());
                    default:
                        break;
                }
            }
            // The colour is set on every bind, blue when the entity's staff id matches the stored
            // staff id and dark otherwise, so recycled rows never keep the previous colour.
            holder.nameView.setTextColor(
                    ContextCompat.getColor(AppHelper.getAppContext(),
                                                     this.isCurrentUser(entity) ? R.color.color_blue
                                                                                : R.color.color_text_dark));
        }
        return convertView;
    }

    /* 判断是否为当前用户 */
    private boolean isCurrentUser(ApproveEntity entity) {
        if (entity == null) {
            return false;
        }

        // The stored id is the receiver of equals, so a null staff id on the entity simply gives
        // false.
        String currentStaffId = AppPreferences.getInstance().getStaffId();
        return currentStaffId.equals(entity.getStaffId());
    }

    static class ApproveSelectViewHolder {

        @ViewInject(R.id.index_text)
        TextView indexView;

        @ViewInject(R.id.title)
        TextView nameView;

        @ViewInject(R.id.avatar)
        CircleImageView avatarView;

        @ViewInject(R.id.approve_divider)
        ImageView divider;

        @ViewInject(R.id.approve_status_icon)
        ImageView statusIcon;
    }

    /**
     * Copies staff id, department, photo URL, name and position from the employee; status and time
     * are left unset, and a null employee gives null.
     */
    public ApproveEntity toApprove(EmployeeEntity employee) {
        if (employee == null) {
            return null;
        }
        ApproveEntity entity = new ApproveEntity();
        entity.setStaffId(employee.getStaffId());
        entity.setDept(employee.getDepartmentName());
        entity.setImgUrl(employee.getStaffImgUrl());
        entity.setName(employee.getStaffName());
        entity.setPosition(employee.getPositionName());
        return entity;
    }

    /**
     * Inverse of toApprove over the same five fields; status, time and content of the approval
     * entry are dropped.
     */
    private EmployeeEntity toEmployee(ApproveEntity entity) {
        if (entity == null) {
            return null;
        }
        EmployeeEntity employee = new EmployeeEntity();
        employee.setDepartmentName(entity.getDept());
        employee.setStaffId(entity.getStaffId());
        employee.setPositionName(entity.getPosition());
        employee.setStaffImgUrl(entity.getImgUrl());
        employee.setStaffName(entity.getName());
        return employee;
    }

    /**
     * 获得还未审批的员工列表
     */
    public List<EmployeeEntity> getUnselectedEmployees() {
        // Collects, as employees, each entry for which isUnapproved is false; for example,
        // statuses [PASSED, NO_APPROVED] give a one-element list built from index 0.
        List<EmployeeEntity> employees = new ArrayList<>();
        if (!super.isListEmpty(this.items)) {
            for (int i = 0; i < this.items.size(); i++) {
                if (!isUnapproved(i)) {
                    employees.add(toEmployee(this.items.get(i)));
                }
            }
        }
        return employees;
    }

    /**
     * 获得未审批的员工Id列表
     */
    public List<String> getPendingStaffIds() {
        List<String> staffIds = new ArrayList<>();
        if (!super.isListEmpty(this.items)) {
            for (int i = 0; i < this.items.size(); i++) {

                // Only a literal "NO_APPROVED" or a null status counts as pending. Other statuses
                // that isUnapproved treats as not approved are not included here.
                if ("NO_APPROVED".equals(this.items.get(i).getStatus())
                        || this.items.get(i).getStatus() == null) {
                    staffIds.add(this.items.get(i).getStaffId());
                }
            }
        }
        return staffIds;
    }


    /**
     * 获得已审批的员工列表
     */
    public List<EmployeeEntity> getSelectedEmployees() {
        List<EmployeeEntity> employees = new ArrayList<>();
        // Built from getSelectedItems, so selected here means still unapproved; each entry is
        // converted with toEmployee.
        List<ApproveEntity> selectedItems = getSelectedItems();
        if (!super.isListEmpty(selectedItems)) {
            for (ApproveEntity selectedItem : selectedItems) {
                employees.add(toEmployee(selectedItem));
            }
        }
        return employees;
    }

    /**
     * 获得已审批的员工Id列表
     */
    public List<String> getSelectedStaffIds() {
        List<String> staffIds = new ArrayList<>();
        // The same entries as getSelectedEmployees, but only their staff ids, in list order.
        List<ApproveEntity> selectedItems = getSelectedItems();
        if (!super.isListEmpty(selectedItems)) {
            for (ApproveEntity selectedItem : selectedItems) {
                staffIds.add(selectedItem.getStaffId());
            }
        }
        return staffIds;
    }

}
