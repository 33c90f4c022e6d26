/*
 * Connects ArcFaceIdentifyActivity to its layout. The constructor looks up each view by id, casts
 * it into the activity's fields, and attaches click listeners on btnTry and btnSave that both
 * forward the clicked view to clickEvent. unbind reverses all of this, so it must run once and
 * only after the constructor. The two kept view references exist only so that unbind can detach
 * those listeners.
 */
package com.fenrebex.personneltreasure.activity.face;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.face.widget.FaceDetectRoundView;

public class ArcFaceIdentifyActivity_ViewBinding implements Unbinder {
    private ArcFaceIdentifyActivity target;

    private View btnTryView;
    private View btnSaveView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set when this runs.
     */
    public ArcFaceIdentifyActivity_ViewBinding(ArcFaceIdentifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ArcFaceIdentifyActivity_ViewBinding(final ArcFaceIdentifyActivity target, View source) {
        this.target = target;

        // Each required lookup fails at once if the layout lacks the id or the view has another
        // type, instead of leaving the field null.
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.mSurfaceView, "field 'mSurfaceView'", SurfaceView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.mTvTip, "field 'mTvTip'", TextView.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.mLlBottom, "field 'mLlBottom'", LinearLayout.class);
        target.mIvFace = Utils.findRequiredViewAsType(source, R.id.mIvFace, "field 'mIvFace'", ImageView.class);
        target.mRlFace = Utils.findRequiredViewAsType(source, R.id.mRlFace, "field 'mRlFace'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnTry, "field 'btnTry' and method 'clickEvent'");
        target.btnTry = Utils.castView(view, R.id.btnTry, "field 'btnTry'", TextView.class);
        btnTryView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap does not run clickEvent twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'clickEvent'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        target.mFaceDetectRoundView = Utils.findRequiredViewAsType(source, R.id.mFaceDetectRoundView, "field 'mFaceDetectRoundView'", FaceDetectRoundView.class);
    }

    @Override
    public void unbind() {
        ArcFaceIdentifyActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSurfaceView = null;
        target.mTvTip = null;
        target.mLlBottom = null;
        target.mIvFace = null;
        target.mRlFace = null;
        target.btnTry = null;
        target.btnSave = null;
        target.mFaceDetectRoundView = null;

        // Detaching the listeners drops the references to the activity that the anonymous listener
        // classes hold.
        btnTryView.setOnClickListener(null);
        btnTryView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
