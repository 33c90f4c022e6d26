/*
 * Shows the face-collection intro screen with translated texts. When the start button is tapped,
 * it asks for camera permission and opens ArcFaceIdentifyActivity in register mode. The mode
 * travels in the "mode" extra from the static launchers into onCreate, and from there into the
 * launch choice. Only the sign mode records an operation event on entry. The page closes itself
 * once the camera is granted.
 */
package com.fenrebex.personneltreasure.activity.face;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class StartFaceActivity extends ToolbarActivity {

    /**
     * 跳转至 {@link StartFaceActivity} 页面
     *
     * @param context 上下文
     */
    public static void startActivity(Context context) {
        // SIGN_FACE_MODE is the default entry point. It is also what onCreate falls back to when
        // the extra is absent.
        startActivity(context,ArcFaceIdentifyActivity.SIGN_FACE_MODE);
    }
    /**
     * Stores faceMode under the "mode" key, which is the same key onCreate reads back. The mode
     * values are constants of ArcFaceIdentifyActivity.
     */
    public static void startActivity(Context context, int faceMode) {
        Intent intent = new Intent(context, StartFaceActivity.class);
        intent.putExtra("mode",faceMode);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_face);

        // The title, the five hint lines and the button label are all looked up by key in
        // DynamicLanguageManager.
        setToolbarMiddleText(DynamicLanguageManager.getInstance().getTranslatedText("ihr360_app_home_face_00013"));

        TextView startButton = (TextView) findViewById(R.id.start_face_button);

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.start_face_hint_1), "ihr360_app_home_face_00014");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.start_face_hint_2), "ihr360_app_home_face_00015");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.start_face_hint_3), "ihr360_app_home_face_00016");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.start_face_hint_4), "ihr360_app_home_face_00017");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.start_face_hint_5), "ihr360_app_home_face_00018");
        DynamicLanguageManager.getInstance().setTranslatedText(startButton, "ihr360_app_home_face_00019");

        // SIGN_FACE_MODE sends an operation event with code 9 for this page visit. Other modes
        // skip it.
        final int faceMode = getIntent().getIntExtra("mode",ArcFaceIdentifyActivity.SIGN_FACE_MODE);
        if (faceMode == ArcFaceIdentifyActivity.SIGN_FACE_MODE) {// 通过埋点
            OperateEntity oper = new OperateEntity();
            oper.setOperatorModule("考勤");
            oper.setOperatorItem("考勤打卡");
            oper.setOperationContent("进入【人脸信息采集】页面");
            // The event carries code 9 with the OperateEntity built above as its payload.
            EventBusUtil.sendEvent(new Event<OperateEntity>(9, oper));
        }

        // The click handler reads faceMode as captured in onCreate, so the mode chosen at launch
        // decides where a granted request leads.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限提示框
                PermissionUtil.showExplainDialog(StartFaceActivity.this, Manifest.permission.CAMERA);

                // The request emits one Boolean, true when CAMERA is granted and false when it is
                // denied. A thrown error goes to the second Consumer instead.
                RxPermissions rxPermissions = new RxPermissions(StartFaceActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The explanation dialog opened before the request is closed on grant
                            // and on error, but not on denial.
                            PermissionUtil.closeExplainDialog();

                            // NORMAL_FACE_MODE uses the four-argument launcher, passing null and
                            // the mode through. Every other mode uses the two-argument form.
                            if (faceMode == ArcFaceIdentifyActivity.NORMAL_FACE_MODE){
                                ArcFaceIdentifyActivity.startActivity(StartFaceActivity.this,ArcFaceIdentifyActivity.REGISTER_TYPE,null,faceMode);
                            }else {
                                ArcFaceIdentifyActivity.startActivity(StartFaceActivity.this,ArcFaceIdentifyActivity.REGISTER_TYPE);
                            }
                            // Finishing here removes this intro page from the back stack, so
                            // leaving the identify screen does not return to it.
                            finish();
                        } else {
                            // 打开权限设置提示
                            CommonUtil.requestPermissionNotify(StartFaceActivity.this, null, R.string.permission_error_00006);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error also closes the dialog and shows the throwable as a toast. No
                        // navigation happens in this case.
                        PermissionUtil.closeExplainDialog();
                        ToastUtil.showToast(e);
                    }
                });
            }
        });
    }
}
