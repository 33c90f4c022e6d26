/*
 * Shows local images grouped by key, with an extra first entry that holds every image, and reports
 * the choice to the host activity. onAttach casts the activity to the listener interface.
 * onActivityCreated builds the list view and the adapter. setImageGroups then fills the shared
 * groups list that the adapter reads. Picking a row calls onImageGroupSelected and then
 * onSelectionFinished, while tapping the rl_empty layout only calls onSelectionFinished.
 */
package com.fenrebex.personneltreasure.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.ImageGroupAdapter;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片组选择页
 */
public class SelectableImageGroupFragment extends BaseHttpFragment {
	/**
	 * Set in onAttach. The host activity must implement the interface or attaching fails.
	 */
	private OnSelectableImageGroupClickListener listener = null;
	private ListView groupListView;
	private List<Map<String, Object>> groups;
	private ImageGroupAdapter imageAdapter;

	protected void setupViews() {
		findViewById(R.id.rl_title_bar).setBackgroundColor(AppHelper.getAppContext().getResources().getColor(R.color.group_title_color));
		groups = new ArrayList<>();
		imageAdapter = new ImageGroupAdapter(AppHelper.getAppContext(), groups);
		groupListView = (ListView) findViewById(R.id.image_lv);
		// Here rl_empty acts as a cancel area: it is made visible and closes the picker without a
		// choice.
		RelativeLayout cancel = (RelativeLayout) findViewById(R.id.rl_empty);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectionFinished();
				}
			}
		});
		cancel.setVisibility(View.VISIBLE);
		groupListView.setAdapter(imageAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position indexes groups, so row 0 is the combined all-photos entry.
					listener.onImageGroupSelected(imageAdapter.getGroupName(position), imageAdapter.getImageFiles(position));
					listener.onSelectionFinished();
				}
			}
		});
	}

	/**
	 * 用本地图片更新数据
	 */
	public void setImageGroups(Map<String, List<File>> imageMap) {
		// Must run after onActivityCreated, because groups and imageAdapter are created in
		// setupViews.
		groups.clear();
		// A map that isMapEmpty rejects leaves no rows at all, not even the all-photos row.
		if (isMapEmpty(imageMap)) {
			imageAdapter.notifyDataSetChanged();
			return;
		}

		// Example: {a=[f1,f2], b=[f3]} gives three rows: all photos [f1,f2,f3] first, then a and b
		// in the map's iteration order.
		List<File> total = new ArrayList<>();
		for (Map.Entry<String, List<File>> group : imageMap.entrySet()) {
			Map<String, Object> item = new HashMap<>();
			item.put("image_group_name", group.getKey());
			item.put("image_file_list", group.getValue());
			total.addAll(group.getValue());

			groups.add(item);
		}
		Map<String, Object> item = new HashMap<>();
		item.put("image_group_name", AppHelper.getString2(R.string.all_photo));
		item.put("image_file_list", total);
		// Inserted at index 0 so the combined row is always first.
		groups.add(0, item);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context comes from the activity before setupViews, which inflates nothing but looks up
		// views in the already created layout.
		context = getActivity();
		setupViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// On failure it rethrows with a message that names the activity.
			listener = (OnSelectableImageGroupClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSelectableImageGroupClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_groups, container, false);
	}

	/**
	 * dirPath receives the row's group name, either a map key or the all-photos label.
	 */
	public interface OnSelectableImageGroupClickListener {
		void onImageGroupSelected(String dirPath, List<File> childImgs);

		void onSelectionFinished();
	}
}
