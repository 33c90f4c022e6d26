/*
 * Shows picture URLs as thumbnails through the image loader. A long press toggles the delete icon.
 * While the icon shows, a tap removes that picture; otherwise a tap opens the full picture viewer
 * on the whole list, starting at the tapped picture.
 */
package com.fenrebex.personneltreasure.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ApplyPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  private Context context;

  public ApplyPictureAdapter(Context context) {
    super(R.layout.base_picture_show_item);
    this.context = context;
  }


  @Override
  protected void convert(final BaseViewHolder helper, final String item) {
    final ImageView imageView = helper.getView(R.id.img_picture);
    final ImageView deleteIcon = helper.getView(R.id.iv_delete);
    // Each bind hides the icon again, so a recycled view never keeps another picture's delete
    // state.
    deleteIcon.setVisibility(View.GONE);

    ImageLoader.getInstance().displayImage(item, imageView, ImageLoaderOptionsUtil.getIhrOptions());
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (deleteIcon.isShown()) {
          remove(helper.getAdapterPosition());
        } else {
          // Passes the adapter's own data list, so the viewer can page through every picture and
          // start at the tapped index.
          BigPictureActivity.startPictureViewer(context, (ArrayList<String>) getData(),
            helper.getAdapterPosition());
        }
      }
    });

    imageView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (deleteIcon.isShown()) {
          deleteIcon.setVisibility(View.GONE);
        } else {
          deleteIcon.setVisibility(View.VISIBLE);
        }
        // Consuming the long press keeps the tap handler from also running.
        return true;
      }
    });
  }
}
