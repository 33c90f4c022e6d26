/*
 * Handles the address-book response for one tree node. An error is passed to the fragment through
 * notifyFetchError. A non-empty response that contains the text "departments" is parsed into a
 * DepartmentEntity on an io thread, then passed on the main thread to a DepartmentParseConsumer,
 * which expands the node.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.json.parser.DepartmentDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class DepartmentFetchCallback implements ResultCallback<String> {
	
	/**
	 * Package-visible so that DepartmentParseConsumer can reach the fragment and the node.
	 */
	final ContactFragment fragment;
	final TreeNode node;
	
	DepartmentFetchCallback(ContactFragment fragment, TreeNode node) {
		this.fragment = fragment;
		this.node = node;
	}
	
	@Override
	public void onError(ErrorEntity error, boolean force) {
		this.fragment.notifyFetchError(error);
	}
	
	@Override
	public void onSuccess(String result, boolean force) {
		
		// An empty response, or one without "departments", leaves the node unchanged and reports
		// nothing.
		if(CheckUtils.isEmpty(result)) {
			return;
		}

		if(!result.contains("departments")) {
			return;
		}
		
		// parse in the background, then update the tree on the main thread
		Observable.just(result).subscribeOn(Schedulers.io()).map(new Function<String, DepartmentEntity>
				() {
			@Override
			public DepartmentEntity apply(String s) throws Exception {
				DepartmentDetailParser parser = new DepartmentDetailParser();
				return parser.parseJSON(s);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new DepartmentParseConsumer(this));
	}
}
