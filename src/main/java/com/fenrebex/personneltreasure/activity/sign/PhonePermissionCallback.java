/*
 * Handles the READ_PHONE_STATE result requested by SignActivity.checkFaceAndSign, keeping its
 * identify flag and face sign count so the flow can resume. A grant closes the explanation dialog
 * and starts engine activation, whose outcome EngineActivationListener feeds back into the
 * activity. A denial stores -103 in faceInitStatus, which makes the next checkFaceAndSign call
 * request the permission again, and shows a permission hint.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;

import io.reactivex.functions.Consumer;

class PhonePermissionCallback implements Consumer<Boolean> {
    final SignActivity activity;
    final boolean identify;
    final int faceSignNum;

    PhonePermissionCallback(SignActivity activity, boolean identify, int faceSignNum) {
        this.activity = activity;
        this.identify = identify;
        this.faceSignNum = faceSignNum;
    }

    @Override
    public void accept(Boolean granted) throws Exception {
        if (granted) {
            PermissionUtil.closeExplainDialog();
            ArcsoftLivenessHelper.getInstance(activity).activeEngine(new EngineActivationListener(this));
        } else {
            activity.faceInitStatus = -103;
            CommonUtil.requestPermissionNotify(activity, null, R.string.face_phone_permission_hint);
        }
    }
}
