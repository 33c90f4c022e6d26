/*
 * Handles the organization-children response for one tree node. A non-empty response containing
 * the text "data" has its "data" object read into a DepartmentEntity on an io thread, and the
 * result is passed on the main thread to a DepartmentTreeConsumer. Parse failures are routed to
 * onError, which only calls the base ResultCallback, so the fragment's notifyFetchError is not
 * called from here.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.DepartmentDetailParser;
import com.fenrebex.personneltreasure.util.CheckUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class DepartmentTreeCallback extends ResultCallback<String> {
    /**
     * Package-visible so that DepartmentTreeConsumer can reach the fragment and the node.
     */
    final ContactFragment fragment;
    final TreeNode node;

    DepartmentTreeCallback(ContactFragment fragment, TreeNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }

    @Override
    public void onResponse(String result) {
        if (CheckUtils.isEmpty(result)) {
            return;
        }

        // A cheap text check: a response without "data" anywhere is dropped without parsing, while
        // the parse step decides the rest.
        if (!result.contains("data")) {
            return;
        }

        // parse in the background, then update the tree on the main thread
        Observable.just(result).subscribeOn(Schedulers.io()).map(new Function<String, DepartmentEntity>
                () {
            @Override
            public DepartmentEntity apply(String s) throws Exception {
                DepartmentDetailParser parser = new DepartmentDetailParser();
                // The whole body is parsed first, and only its "data" field is mapped to the
                // entity.
                JSONObject object = JSON.parseObject(s);
                return parser.getObjectFromJSONObject(object, "data", DepartmentEntity.class);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DepartmentTreeConsumer(this), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DepartmentTreeCallback.this.onError(throwable);
            }
        });
    }
}
