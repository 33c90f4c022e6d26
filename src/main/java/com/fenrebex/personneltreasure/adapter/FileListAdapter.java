/*
 * Lists files as rows showing a type icon, a name and a readable size, each bound from the
 * ShowedFileEntity at the row position. Layout views are injected once for each new row and reused
 * through the view tag.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.util.DataLengthConvert;
import com.fenrebex.personneltreasure.util.OpenFileUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FileListAdapter extends BaseListAdapter<ShowedFileEntity> {

    public FileListAdapter(Context context, List<ShowedFileEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int whichOne, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_file_list, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 先清空内容显示
        viewHolder.fileSize.setText("");
        viewHolder.fileName.setText("");
        ShowedFileEntity file = super.getItem(whichOne);
        // When the entity is null, the name and size stay blank but the icon keeps whatever a
        // recycled view last showed.
        if (file != null) {
            viewHolder.fileName.setText(file.getFileName());
            // The raw length goes through DataLengthConvert to become the displayed size string.
            viewHolder.fileSize.setText(DataLengthConvert.getDataLengthStr(file.getFileLength()));
            // OpenFileUtil receives only the file name, so the icon depends on the name and not on
            // the file contents.
            viewHolder.icon.setImageResource(OpenFileUtil.getMIMEImage(file.getFileName()));
        }
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.icon)
        ImageView icon;
        @ViewInject(R.id.file_name)
        TextView fileName;
        @ViewInject(R.id.file_size)
        TextView fileSize;
    }
}
