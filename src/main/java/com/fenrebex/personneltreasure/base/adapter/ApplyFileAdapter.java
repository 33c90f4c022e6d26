/*
 * Shows attached files as rows with a name, a formatted size and an icon chosen from the file
 * name. A long press on a row toggles its delete icon. While that icon is showing, a tap removes
 * the row; otherwise a tap opens the file by its ID. The delete state lives only in the icon's
 * visibility, so rebinding a row hides it again.
 */
package com.fenrebex.personneltreasure.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.util.DataLengthConvert;
import com.fenrebex.personneltreasure.util.OpenFileUtil;

public class ApplyFileAdapter extends BaseQuickAdapter<ShowedFileEntity, BaseViewHolder> {

  private Context context;

  public ApplyFileAdapter(Context context) {
    super(R.layout.base_image_show_item);
    this.context = context;
  }


  @Override
  protected void convert(final BaseViewHolder helper, final ShowedFileEntity item) {
    final ImageView deleteIcon = helper.getView(R.id.iv_delete);
    // Recycled rows may still show the icon from another item, so each bind resets it to hidden.
    deleteIcon.setVisibility(View.GONE);

    helper.setText(R.id.tv_file_name, item.getFileName());
    helper.setText(R.id.tv_size, DataLengthConvert.getDataLengthStr(item.getFileLength()));

    helper.setImageResource(R.id.iv_img, OpenFileUtil.getMIMEImage(item.getFileName()));

    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (deleteIcon.isShown()) {
          // Takes the holder's current position rather than the one at bind time, because earlier
          // removals shift later rows.
          remove(helper.getAdapterPosition());
        } else {
          OpenFileUtil.openFile(context, item.getFileId());
        }
      }
    });

    helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (deleteIcon.isShown()) {
          deleteIcon.setVisibility(View.GONE);
        } else {
          deleteIcon.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the long press, so the click listener does not also fire on
        // release.
        return true;
      }
    });
  }
}
