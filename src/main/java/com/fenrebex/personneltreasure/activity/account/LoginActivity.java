/*
 * Drives the login screen. The user enters an account and then either a password or a one-time
 * code, which needs an image captcha. The activity checks the fields, submits them through
 * LoginPresenter and handles the LoginView callbacks. The error, success and activity-result paths
 * read LoginHelper flags to choose the next step: resubmit the same credentials through
 * AccountLoginPresenter, open the home screen, or fetch user info through AccountLoginManager. The
 * chosen mode is a static login type on both presenters and is saved in AppPreferences, and
 * onResume restores it. The static loggingIn flag blocks repeat submits until a five-second timer
 * or an error path clears it.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ihr.umpushsdk.UmPushManager;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.home.bean.SignRemindEntity;
import com.fenrebex.personneltreasure.activity.sign.QuickSignActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.AccountTypeDialog;
import com.fenrebex.personneltreasure.dialog.OptionListDialog;
import com.fenrebex.personneltreasure.dialog.PrivacySecondDialog;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.receiver.PushBroadcastReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.PackageDownloadUtil;
import com.fenrebex.personneltreasure.util.SecurityUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Login screen that acts as the view for both presenters, handles every clickable control in one
 * switch, and scrolls the form when the soft keyboard covers the login button.
 */
public class LoginActivity extends BaseActivity
        implements LoginView, View.OnClickListener, KeyBoardUtil.KeyBoardStatusListener {
   /**
    * Guard against repeat submits. submitLogin sets it true and starts a 5-second timer that
    * clears it. The error paths and clearLoginState also clear it, while the paths that go on to
    * fetch user info set it true.
    */
   public static boolean loggingIn = false;
   /**
    * clearLoginState sets this true during onCreate and onDestroy sets it false. It is public
    * static so code outside this activity can read it.
    */
   public static boolean isActive = true;
   private TextView                   companyNameView;
   private LinearLayout               codeModeLayout;
   private TextView                   passwordModeLink;
   private ClearEditText              accountInput;
   private LinearLayout               passwordLayout;
   private ClearEditText              passwordInput;
   private ImageView                  passwordToggle;
   private View                       passwordDivider;
   private LinearLayout               captchaLayout;
   private LinearLayout               quickSignLayout;
   private ClearEditText              captchaInput;
   private ImageView                  captchaImage;
   private View                       captchaDivider;
   private ClearEditText              verifyCodeInput;
   private LinearLayout               verifyCodeLayout;
   private TextView                   sendCodeButton;
   private View                       verifyCodeDivider;
   private TextView                   switchModeLink;
   private TextView                   loginButton;
   private RelativeLayout             staffCodeLayout;
   private LoginPresenter             loginPresenter;
   private AccountLoginPresenter      authPresenter;
   /**
    * Captured when the debounce chain below is subscribed in onCreate. Taps on the logo push
    * events into it, and after 500 ms with no new tap the tap counter is reset.
    */
   private ObservableEmitter<String>  debounceEmitter;
   /**
    * The pending 5-second timer that clears loggingIn. It is replaced on each submit, so only the
    * latest one is live.
    */
   private Disposable                 timerDisposable;
   /**
    * The 60-second resend countdown started in onVerifyCodeSent. onDestroy stops it so it no
    * longer writes to sendCodeButton.
    */
   private Disposable                 countdownDisposable;
   private ScrollView                 scrollView;
   private CheckBox                   privacyCheckBox;
   /**
    * An account containing "@" is stored here when code mode clears the field. showPasswordMode
    * puts it back only if the field is still empty at that point.
    */
   private String                     savedAccount;
   /**
    * Controls both the privacy checkbox row and the privacy check before login. It stays true
    * unless the intent carries the extra set to false.
    */
   private boolean                    needCheckPrivacy = true;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate and before any of this screen's own setup.
      PersonnelTreasureApplication.getInstance().finishAllActivities();
      super.onCreate(savedInstanceState);
      // loginPresenter is still null at this point, so only the stored user is marked logged out
      // and the flags are reset. The presenter branch inside clearLoginState is skipped.
      clearLoginState();
      setContentView(R.layout.activity_login);
      loginPresenter = new LoginPresenter(this);
      authPresenter = new AccountLoginPresenter(this);
      Intent intent = getIntent();
      if(intent!=null) {
         // An intent without this extra, such as one from startActivity, keeps the check on.
         needCheckPrivacy = intent.getBooleanExtra("needCheckPrivacy", true);
      }
      // Must come after setContentView because both methods look up views by id. initView must
      // also run before any step that reads fields such as accountInput.
      applyLocalizedTexts();
      initView();
      UmPushManager.getInstance().register(getApplication());
      KeyBoardUtil.register(this, this);
      // Cancels the alarms for the stored sign reminders, as described at scheduleSignReminders.
      scheduleSignReminders();
      PackageDownloadUtil.clearTimeRecord();
      // Builds the debounce for logo taps. Each tap that does not reach three calls onNext. The
      // consumer runs only after 500 ms with no further emission. It opens the host switch screen
      // if the count is exactly 3 and always resets the count. For example, two taps followed by a
      // 600 ms pause reset the count to 0, so the next tap counts as 1 again.
      Observable.create(new ObservableOnSubscribe<String>() {
         @Override
         public void subscribe(ObservableEmitter<String> e) throws Exception {
            debounceEmitter = e;
         }
      }).debounce(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
         @Override
         public void accept(String s) {
            if(logoIconTouchCount==3)
               ChangeHostActivity.startActivity(LoginActivity.this);
            logoIconTouchCount = 0;
         }
      });
      // Runs last so that presenter callbacks, such as setQuickSignVisible, find their views
      // already bound.
      loginPresenter.initPageData();
   }

   @Override
   protected void onDestroy() {
      if(countdownDisposable!=null&&!countdownDisposable.isDisposed())
         countdownDisposable.dispose();
      if(debounceEmitter!=null) {
         debounceEmitter.isDisposed();
      }
      // Clears the presenter's login state when the screen goes away. This is the same call
      // clearLoginState makes once the presenter exists.
      if(loginPresenter!=null)
         loginPresenter.clearLoginState();
      isActive = false;
      super.onDestroy();
   }

   @Override
   public void onKeyBoardStateChanged(boolean shown, int keyboardHeight) {
      // The shown flag is not read. The method computes the login button's bottom edge in screen
      // coordinates and the keyboard's top edge, which is the screen height minus the keyboard
      // height. It scrolls only when the button extends below the keyboard. For example, with a
      // 2000 px screen and an 800 px keyboard the top edge is 1200. A button bottom at 1350 gives
      // an overlap of 150, so the view scrolls by 150 px plus 10 dp of margin.
      int[] location = new int[2];
      loginButton.getLocationOnScreen(location);
      int indexBottom = location[1] + loginButton.getHeight();

      int screenHeight = DeviceUtil.getDisplayHeight(this);

      int keyboardTopY = screenHeight-keyboardHeight;

      if (indexBottom - keyboardTopY >0){
         int overlap = indexBottom - keyboardTopY;
         scrollView.smoothScrollBy(0,overlap + DeviceUtil.dp2px(this, 10));
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs every time the screen returns to the foreground. Only the stored value "PASSWORD"
      // selects password mode, and any other value, null included, selects code mode.
      if ("PASSWORD".equals(AppPreferences.getInstance().getLoginType())){
         showPasswordMode();
      }else {
         showVerifyCodeMode();
      }
   }

   @Override
   public void onLoginError(Throwable ex) {
      // The secret is the typed code when the login type is the code type, and the password text
      // in every other case. The same choice is repeated in the success and result handlers.
      String loginSecretStr = "";
      if ("VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
         loginSecretStr = verifyCodeInput.getText().toString().trim();
      } else {
         loginSecretStr = passwordInput.getText().toString().trim();
      }
       // If a simple login is possible, the canTrace flag sends the same credentials to
       // authPresenter. Without it, the home screen opens only if user info is already loaded.
       // When neither flag holds, this method does nothing and loggingIn is cleared later by the
       // 5-second timer.
       if (LoginHelper.canLoginSimply()) {
           if (LoginHelper.canTrace) {
               authPresenter.login(accountInput.getText().toString().trim(),loginSecretStr, captchaInput.getText().toString().trim());
           } else if (LoginHelper.userInfoLoaded) {
               closeProgressDialog();
                loggingIn = false;
               HomeActivity.startActivity(this);
           }
       } else if(TextUtils.equals(ex.getMessage(),"simple login is not supported")) {
           authPresenter.login(accountInput.getText().toString().trim(),loginSecretStr, captchaInput.getText().toString().trim());
       } else {
           // For any other error the guard is released, the progress dialog is closed and the
           // error is shown as a toast.
           loggingIn = false;
           closeProgressDialog();
           ToastUtil.showToast(ex);
       }
   }

   @Override
   public void onLoginSuccess() {
      UmPushManager.getInstance().onUserLogin(this.getApplication());
      AppPreferences prefs = AppPreferences.getInstance();
      prefs.setLoginType(LoginPresenter.loginType);
      prefs.saveLastAccount(prefs.getCurrentAccount());
      if ("PASSWORD".equals(LoginPresenter.loginType)) {
         prefs.savePassword(passwordInput.getText().toString().trim());
      }
      if (LoginHelper.canLoginSimply()) {
         if (LoginHelper.canTrace) {
            LoginHelper.fetchUserAndEnter(this,false);
            String loginSecretString = "";
            if ("VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
               loginSecretString = verifyCodeInput.getText().toString().trim();
            } else {
               loginSecretString = passwordInput.getText().toString().trim();
            }
            authPresenter.login(accountInput.getText().toString().trim(),loginSecretString, captchaInput.getText().toString().trim());
         } else {
            closeProgressDialog();
            // Kept true while user info is fetched so that another tap cannot submit again. The
            // timer from submitLogin may still clear it.
            loggingIn = true;
            AccountLoginManager.fetchUserInfoAndEnter(this);
            return;
         }
      } else {
         closeProgressDialog();
         loggingIn = true;
         AccountLoginManager.fetchUserInfoAndEnter(this);
         return;
      }
   }

   /**
    * desc: 获取签到到离的提醒信息
    */
   private void scheduleSignReminders() {
      // Cancels the start and end alarms for each stored reminder. Only times above 0 are handled,
      // and the list position is passed as the alarm's index.
      List<SignRemindEntity> signInfos = AppPreferences.getInstance().getSignRemindList();
      for (SignRemindEntity signInfo : signInfos) {
         if (signInfo.getStartTime()>0) {
            PushBroadcastReceiver.cancelAlarm(signInfo.getStartTime(), signInfo.getSigninMessage(),
                                              "SIGN_START_REMIND", signInfos.indexOf(signInfo));
         }
         if (signInfo.getEndTime()>0) {
            PushBroadcastReceiver.cancelAlarm(signInfo.getEndTime(), signInfo.getSignoutMessage(),
                                              "SIGN_END_REMIND", signInfos.indexOf(signInfo));
         }
      }
   }

   /**
    * Counts logo taps. The click listener and the debounce consumer both update it.
    */
   private int                logoIconTouchCount = 0;

   /**
    * Binds each label on the screen to a localized text key. Every id must exist in
    * activity_login, so this runs only after setContentView.
    */
   private void applyLocalizedTexts() {
      DynamicLanguageManager dm = DynamicLanguageManager.getInstance();
      dm.bindText((TextView)findViewById(R.id.tv_pre_sign), "ihr360_app_home_sign_00030");
      dm.bindText((TextView)findViewById(R.id.tv_logout), "ihr360_app_login_00021");
      dm.bindText((TextView)findViewById(R.id.tv_quick_sign), "ihr360_app_login_00020");
      dm.bindText((TextView)findViewById(R.id.tv_login), "ihr360_app_login_00019");
      dm.bindText((TextView)findViewById(R.id.tv_forgot_password), "ihr360_app_login_00018");
      dm.bindText((TextView)findViewById(R.id.tv_switch_login_mode), "ihr360_app_login_00008");
      dm.bindText((TextView)findViewById(R.id.tv_get_code_title), "ihr360_app_public_00046");
      dm.bindText((TextView)findViewById(R.id.tv_send), "ihr360_app_public_00047");
      dm.bindText((TextView)findViewById(R.id.tv_verify_code_login), "ihr360_app_login_00016");
      dm.bindText((TextView)findViewById(R.id.tv_password_login), "ihr360_app_login_00015");
   }

   /**
    * The account is always required. The password, code and captcha are required only while shown.
    * isShown also needs every parent to be visible, so in password mode the GONE captcha row never
    * blocks the button. Every caller re-runs this after changing visibility or text.
    */
   private boolean isInputValid() {
      // 账号为必填信息
      if (CheckUtils.isEmpty(accountInput.getText())) {
         return false;
      }

      // 密码为必填信息
      if (passwordInput.isShown() && CheckUtils.isEmpty(passwordInput.getText())) {
         return false;
      }

      // 验证码为必填信息
      if (verifyCodeLayout.isShown() && CheckUtils.isEmpty(verifyCodeInput.getText())) {
         return false;
      }

      // 图形验证码为必填信息
      if (captchaLayout.isShown() && CheckUtils.isEmpty(captchaInput.getText())) {
         return false;
      }
      return true;
   }

   /**
    * Marks the stored user as logged out with an empty uid, saves it, and resets both static
    * flags. It also clears the model cache flag in preferences. The presenter is told as well, but
    * only once it exists.
    */
   private void clearLoginState() {
      loggingIn = false;
      AppPreferences prefs = AppPreferences.getInstance();
      UserInfoEntity user = prefs.getUserInfo();
      user.setLogin(false);
      user.setUid("");
      isActive = true;
      prefs.saveUserInfo(user);
      if (loginPresenter != null){
         loginPresenter.clearLoginState();
      }

      AppPreferences.getInstance().putString("APP_SAC_MODEL_CACHE_FLAG", "");
   }

   /**
    * Stores the privacy version from HomeActivity when it is present and above 0. After that, a
    * submit goes ahead only if none is already in progress.
    */
   private void submitLogin() {
      // 保存隐私协议版本号
      if (HomeActivity.versionMap!=null && HomeActivity.versionMap.get("version") > 0) {
         AppPreferences.getInstance().putLong("APP_PRIVACY_VERSION", HomeActivity.versionMap.get("version"));
      }
      if (!loggingIn) {
         loggingIn = true;
         // Disposes the previous timer so that an older timer cannot clear the flag during a newer
         // submit.
         if (timerDisposable != null) {
            timerDisposable.dispose();
         }
         // Clears the guard after 5 seconds whatever the outcome, so a reply that never comes
         // cannot lock the button forever.
         timerDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
               loggingIn = false;
            }
         });
         String loginSecretStr = "";
         if ("VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
            loginSecretStr = verifyCodeInput.getText().toString().trim();
         } else {
            loginSecretStr = passwordInput.getText().toString().trim();
         }
         loginPresenter.login(accountInput.getText().toString().trim(), loginSecretStr.trim(),
                              captchaInput.getText().toString().trim());
      }
   }

   /**
    * Switches both presenters to code mode. An account containing "@" is stored in savedAccount
    * and the field is cleared. The saved password is put back into the hidden password field. The
    * code and captcha rows become visible, and the captcha comes from loginPresenter when a
    * captcha key is stored, otherwise from authPresenter.
    */
   private void showVerifyCodeMode() {
      LoginPresenter.loginType = "VERIFICATIONCODE";
      AccountLoginPresenter.loginType = "VERIFICATIONCODE";
      if (accountInput.getText().toString().trim().contains("@")) {
         savedAccount = accountInput.getText().toString().trim();
         accountInput.setText("");
      }
      DynamicLanguageManager dm = DynamicLanguageManager.getInstance();
      accountInput.setHint(dm.getString("ihr360_app_login_00011"));
      switchModeLink.setText(dm.getString("ihr360_app_login_00012"));
      passwordInput.setText(AppPreferences.getInstance().getSavedPassword());
      passwordLayout.setVisibility(View.GONE);
      passwordDivider.setVisibility(View.GONE);
      passwordModeLink.setVisibility(View.GONE);
      codeModeLayout.setVisibility(View.VISIBLE);
      captchaLayout.setVisibility(View.VISIBLE);
      captchaDivider.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.VISIBLE);
      verifyCodeDivider.setVisibility(View.VISIBLE);
      // Must follow the visibility changes, because isInputValid depends on which rows are shown.
      loginButton.setEnabled(isInputValid());
      if (CheckUtils.isNotEmpty(AppPreferences.getInstance().getCaptchaKey())) {
         loginPresenter.loadVerifyCodeImage(LoginPresenter.loginType);
      } else {
         authPresenter.loadVerifyCode(LoginPresenter.loginType);
      }
   }

   /**
    * Switches both presenters to password mode and clears the stored header code. It restores a
    * stored account only into an empty field, and empties the captcha and code inputs so they are
    * not sent with a password login.
    */
   private void showPasswordMode() {
      LoginPresenter.loginType = "PASSWORD";
      AccountLoginPresenter.loginType = "PASSWORD";
      AppPreferences prefs = AppPreferences.getInstance();
      prefs.putString("APP_SAC_HEADER_VERIFY_CODE", null);// 清空验证码
      DynamicLanguageManager dm = DynamicLanguageManager.getInstance();
      switchModeLink.setText(dm.getString("ihr360_app_login_00008"));
      accountInput.setHint(dm.getString("ihr360_app_login_00010"));
      if (savedAccount != null && CheckUtils.isEmpty(accountInput.getText().toString().trim())) {
         accountInput.setText(savedAccount);
      }
      captchaInput.setText("");
      verifyCodeInput.setText("");
      codeModeLayout.setVisibility(View.GONE);
      captchaLayout.setVisibility(View.GONE);
      captchaDivider.setVisibility(View.GONE);
      verifyCodeLayout.setVisibility(View.GONE);
      verifyCodeDivider.setVisibility(View.GONE);
      passwordModeLink.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.VISIBLE);
      passwordDivider.setVisibility(View.VISIBLE);
      // Runs after the rows are hidden, so empty captcha or code fields no longer disable the
      // button.
      loginButton.setEnabled(isInputValid());
   }

   @Override
   public void showVerifyCode(Bitmap bp) {
      captchaLayout.setVisibility(View.VISIBLE);
      captchaDivider.setVisibility(View.VISIBLE);
      captchaImage.setImageBitmap(bp);
   }

   @Override
   public void onSecondValidationRequired() {
      // Acts only when both LoginHelper flags hold, and in that case fetches user info with second
      // validation set to true.
      if (LoginHelper.canLoginSimply() && LoginHelper.canTrace) {
         LoginHelper.fetchUserAndEnter(this,true);
      }
   }

   @Override
   public void onEmailCodeSent() {
      // Opens the email code screen with request code 222 for the typed account. onActivityResult
      // resubmits the login when that screen returns OK.
      LoginEmailCodeActivity.startForResult(this, accountInput.getText().toString().trim(), 222);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
         String loginSecretStr = "";
         if ("VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
            loginSecretStr = verifyCodeInput.getText().toString().trim();
         } else {
            loginSecretStr = passwordInput.getText().toString().trim();
         }
         loginPresenter.login(accountInput.getText().toString().trim(), loginSecretStr,
                              captchaInput.getText().toString().trim());
      } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
         AppPreferences.getInstance().putString("APP_SAC_HEADER_VERIFY_CODE", null);
         UmPushManager.getInstance().onUserLogin(getApplication());
         AppPreferences prefs = AppPreferences.getInstance();
         prefs.setLoginType(LoginPresenter.loginType);
         prefs.saveLastAccount(prefs.getCurrentAccount());
         if ("PASSWORD".equals(LoginPresenter.loginType)) {
            prefs.savePassword(passwordInput.getText().toString().trim());
         }
         if (LoginHelper.canLoginSimply() && LoginHelper.canTrace) {
            if (!CommonUtil.loginFinish()) {
                HomeActivity.startActivity(this);
            }

            String loginSecretString = "";
            if ("VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
               loginSecretString = verifyCodeInput.getText().toString().trim();
            } else {
               loginSecretString = passwordInput.getText().toString().trim();
            }
            authPresenter.login(accountInput.getText().toString().trim(),loginSecretString, captchaInput.getText().toString().trim());
         } else {
            closeProgressDialog();
            loggingIn = true;
            AccountLoginManager.fetchUserInfoAndEnter(this);
         }
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_verify_code :
            // A tap on the captcha image fetches a new one. The presenter is chosen by whether a
            // captcha key is stored, as in showVerifyCodeMode.
            if (CheckUtils.isNotEmpty(AppPreferences.getInstance().getCaptchaKey())) {
               loginPresenter.loadVerifyCodeImage(LoginPresenter.loginType);
            } else {
               authPresenter.loadVerifyCode(LoginPresenter.loginType);
            }
            break;
         case R.id.iv_show_password :
            togglePasswordVisibility();
            break;
         // 选择历史账号
         case R.id.iv_change_account :
            // Lists the account history with the stored account key pre-selected. Choosing an
            // entry fills the account field, and its text watcher then refreshes the login button.
            final List<String> accountHistory = AppPreferences.getInstance().getAccountHistory();
            OptionListDialog dialog = new OptionListDialog(this);
            dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00005"));
            dialog.setItems(accountHistory);
            dialog.setSelectedValue(AppPreferences.getInstance().getAccountKey());
            dialog.setOnOptionSelectListener(new OptionListDialog.OnOptionSelectListener() {
               @Override
               public void onOptionSelected(int index) {
                  accountInput.setText(accountHistory.get(index));
               }
            });
            dialog.show();
            break;
         case R.id.layout_code_mode :
            // The account types come back through showAccountTypes. The presenter used depends on
            // whether a simple login is possible.
            if (LoginHelper.canLoginSimply()) {
               loginPresenter.loadAccountTypes();
            } else {
               authPresenter.loadAccountTypes();
            }
            break;
         case R.id.layout_quick_sign :
            QuickSignActivity.launch(this);
            break;
         case R.id.layout_staff_code :
            startActivity(new Intent(this, StaffCodeActivity.class));
            break;
         case R.id.tv_switch_login_mode :
            // Password mode puts the same localized string on this link, so a match means password
            // mode is active and the tap switches to code mode. Any other link text switches to
            // password mode.
            if (DynamicLanguageManager.getInstance().getString("ihr360_app_login_00008").equals(switchModeLink.getText().toString().trim())) {
               showVerifyCodeMode();
            } else {
               showPasswordMode();
            }
            break;
         case R.id.tv_get_code :
            // Sends the code using the account and the captcha. The analytics event is logged at
            // the tap, and the countdown starts only when onVerifyCodeSent arrives.
            loginPresenter.sendLoginVerifyCode(accountInput.getText().toString().trim(), captchaInput.getText().toString().trim());
            AnalyticsLogger.onEvent("login");
            break;
         case R.id.tv_forgot_password :
            // The option order fixes the meaning of the chosen index. Index 0 opens mobile
            // recovery and every other index opens email recovery.
            final ArrayList<String> options = new ArrayList<>();
            options.add(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00006"));// 手机号
            options.add(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00007"));// 邮箱
            WheelPickerDialog forgetPwdDialog = new WheelPickerDialog(this);
            forgetPwdDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00045"));
            forgetPwdDialog.setItems(options);
            forgetPwdDialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
               @Override
               public void onItemSelected(int index) {
                  if (index == 0) {// 手机号
                     ForgetPasswordMobileActivity.startActivity(LoginActivity.this);
                  } else {// 邮箱
                     ForgetPasswordEmailActivity.startActivity(LoginActivity.this);
                  }
               }
            });
            forgetPwdDialog.show();
            break;
         case R.id.tv_login :
                  // Hides the keyboard first. Login is then refused with a toast when
                  // SecurityUtil's secret key is empty or reading it throws any exception.
                  KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                  try {
                     String secretKey = SecurityUtil.getInstance().secretKey;
                     if (secretKey.isEmpty()) {
                        ToastUtil.showToast("安全校验未通过，请下载安装官方渠道汇才应用");
                        return;
                     }
                  }catch (Exception e){
                     ToastUtil.showToast("安全校验未通过，请下载安装官方渠道汇才应用");
                     return;
                  }
            // When the privacy check applies and the box is unchecked, the second privacy dialog
            // appears. Confirming it ticks the box and submits. When the check does not apply or
            // the box is ticked, the login is submitted directly.
            if (needCheckPrivacy) {
               if (!privacyCheckBox.isChecked()) {
                  PrivacySecondDialog privacySecondDialog = new PrivacySecondDialog(this);
                  privacySecondDialog.setCallback(new PrivacySecondDialog.OnPrivacyConfirmListener() {
                     @Override
                     public void onCallback() {
                        privacyCheckBox.setChecked(true);
                        submitLogin();
                     }
                  });
                  privacySecondDialog.show();
               } else {
                  submitLogin();
               }
            } else {
               submitLogin();
            }
            break;
       default:
         break;
      }
   }

   /**
    * 显示/隐藏密码
    */
   private void togglePasswordVisibility() {
      // Any input type other than exactly the visible-password variation counts as hidden, so the
      // first tap always reveals the password. Hiding restores the text class combined with the
      // password variation, and each branch also swaps the toggle icon.
      if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
         passwordToggle.setImageResource(R.drawable.ihr360_app_login_input_show);
         passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      } else {
         passwordToggle.setImageResource(R.drawable.ihr360_app_login_input_hidden);
         passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
   }

   /**
    * Binds the views, sets the localized hints, builds the privacy text with its links, prefills
    * the account and the saved password, and registers the listeners. It also sets the first login
    * button state. It depends on needCheckPrivacy being read from the intent beforehand.
    */
   private void initView() {
      companyNameView = (TextView)findViewById(R.id.tv_company_name);

      codeModeLayout = (LinearLayout)findViewById(R.id.layout_code_mode);
      passwordModeLink = findViewById(R.id.tv_password_login);

      accountInput = findViewById(R.id.et_account);
      accountInput.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00010"));

      ImageView changeAccountView = findViewById(R.id.iv_change_account);

      passwordLayout = findViewById(R.id.layout_password);
      passwordInput = findViewById(R.id.et_password);
      passwordInput.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00017"));

      passwordToggle = findViewById(R.id.iv_show_password);
      passwordDivider = findViewById(R.id.divider_password);

      captchaLayout = findViewById(R.id.layout_captcha);
      quickSignLayout = findViewById(R.id.layout_quick_sign);

      captchaInput = findViewById(R.id.et_captcha);
      captchaInput.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_public_00048"));
      captchaImage = findViewById(R.id.iv_verify_code);
      captchaDivider = findViewById(R.id.divider_captcha);

      verifyCodeLayout = findViewById(R.id.layout_verify_code);
      verifyCodeInput = findViewById(R.id.et_verify_code);
      verifyCodeInput.setHint(DynamicLanguageManager.getInstance().getString("ihr360_app_public_00050"));
      sendCodeButton = findViewById(R.id.tv_get_code);
      sendCodeButton.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_public_00051"));
      verifyCodeDivider = findViewById(R.id.divider_verify_code);

      switchModeLink = findViewById(R.id.tv_switch_login_mode);

      final TextView forgetPasswordLink = findViewById(R.id.tv_forgot_password);
      staffCodeLayout = (RelativeLayout)findViewById(R.id.layout_staff_code);
      loginButton = findViewById(R.id.tv_login);
      final TextView loginPoclilyView = (TextView)findViewById(R.id.tv_login_poclily);
      scrollView = (ScrollView)findViewById(R.id.scrollview);
      privacyCheckBox = (CheckBox)findViewById(R.id.cb_privacy);
      final ImageView iconView = (ImageView) findViewById(R.id.icon);
      // The privacy box starts unchecked every time the screen is created, so the user must tick
      // it or confirm the dialog again.
      privacyCheckBox.setChecked(false);

      iconView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The third tap opens the host switch screen immediately and resets the count. Taps
            // before that go to the debounce, so a pause of 500 ms restarts the count.
            logoIconTouchCount++;
            if(logoIconTouchCount==3){// 连续点击三次打开切换服务器页面
               logoIconTouchCount=0;
               ChangeHostActivity.startActivity(LoginActivity.this);
               return;
            }
            if(debounceEmitter!=null) {
               debounceEmitter.onNext("");
            }
         }
      });
      // 不需要校验隐私协议时隐藏勾选区域
      if (!needCheckPrivacy) {
         // INVISIBLE keeps the row's space in the layout, so the views below do not move.
         findViewById(R.id.cb_privacy_rl).setVisibility(View.INVISIBLE);
      }

      // 渲染主题色，并设置点击事件
      SpannableStringBuilder mPrivacySpan = SpannableStringUtil.addForeColorSpan(
            new SpannableStringBuilder(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00001")),
            CommonUtil.getColor(R.color.ihr360_app_blue));
      // The click opens the privacy page in the web view with an empty title. The service span
      // below does the same with the agreement page.
      mPrivacySpan = SpannableStringUtil.addOnClickSpan(mPrivacySpan, new View.OnClickListener() {
         @Override
         public void onClick(View widget) {
            WebViewActivity.startWithTitle(LoginActivity.this, CommonUtil.getPrivacyUrl(), "");
         }
      });

      SpannableStringBuilder mServiceSpan = SpannableStringUtil.addForeColorSpan(
            new SpannableStringBuilder(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00002")),
            CommonUtil.getColor(R.color.ihr360_app_blue));
      mServiceSpan = SpannableStringUtil.addOnClickSpan(mServiceSpan, new View.OnClickListener() {
         @Override
         public void onClick(View widget) {
            WebViewActivity.startWithTitle(LoginActivity.this, CommonUtil.getAgreementUrl(), "");
         }
      });
      // Joins the lead-in text, the privacy link, the joining text and the service link into one
      // line.
      SpannableStringBuilder builder = new SpannableStringBuilder(
            DynamicLanguageManager.getInstance().getString("ihr360_app_login_00003")).append(mPrivacySpan)
            .append(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00004"))
            .append(mServiceSpan);
      // Without LinkMovementMethod, taps on the clickable spans would not reach their listeners.
      loginPoclilyView.setMovementMethod(LinkMovementMethod.getInstance());
      loginPoclilyView.setText(builder);
      List<String> accountHistory = AppPreferences.getInstance().getAccountHistory();
      // Prefills the account with the first history entry. With an empty history the field stays
      // empty.
      if (CheckUtils.isNotEmpty(accountHistory)) {
         accountInput.setText(accountHistory.get(0));
      }
      passwordInput.setText(AppPreferences.getInstance().getSavedPassword());
      // Shows the name of the stored account type. showAccountTypes changes both this label and
      // the stored value.
      companyNameView.setText(AppPreferences.getInstance().getAccountType().getName());
      changeAccountView.setOnClickListener(this);
      verifyCodeInput.setOnClickListener(this);
      captchaImage.setOnClickListener(this);
      sendCodeButton.setOnClickListener(this);
      loginButton.setOnClickListener(this);
      staffCodeLayout.setOnClickListener(this);
      codeModeLayout.setOnClickListener(this);
      passwordToggle.setOnClickListener(this);
      forgetPasswordLink.setOnClickListener(this);
      quickSignLayout.setOnClickListener(this);
      switchModeLink.setOnClickListener(this);

      // Each input watcher re-runs isInputValid, so the button follows both typing and
      // programmatic setText calls.
      accountInput.addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void onAfterTextChanged(Editable editable) {
            loginButton.setEnabled(isInputValid());
         }
      });
      passwordInput.addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void onAfterTextChanged(Editable editable) {
            loginButton.setEnabled(isInputValid());
         }
      });
      captchaInput.addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void onAfterTextChanged(Editable editable) {
            loginButton.setEnabled(isInputValid());
            // Acts only while the send button shows its idle label. During the countdown the label
            // differs, so captcha typing cannot re-enable the button early.
            if (DynamicLanguageManager.getInstance().getString("ihr360_app_public_00046").equals(sendCodeButton.getText().toString().trim())) {
               sendCodeButton.setEnabled(CheckUtils.isNotEmpty(captchaInput.getText().toString().trim()));
            }
         }
      });
      verifyCodeInput.addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void onAfterTextChanged(Editable editable) {
            loginButton.setEnabled(isInputValid());
         }
      });

      loginButton.setEnabled(isInputValid());

      // With no history, the account picker icon is hidden and disabled so it cannot be tapped.
      if (CheckUtils.isNotEmpty(AppPreferences.getInstance().getAccountHistory())) {
         changeAccountView.setVisibility(View.VISIBLE);
      } else {
         changeAccountView.setVisibility(View.INVISIBLE);
         changeAccountView.setEnabled(false);
      }
   }

   /**
    * Starting from a non-Activity context needs NEW_TASK, and CLEAR_TOP is added only in that
    * case. From an Activity the intent carries no flags.
    */
   public static void startActivity(Context cxt) {
      Intent intent = new Intent(cxt, LoginActivity.class);
      if (!(cxt instanceof Activity)) {
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      cxt.startActivity(intent);
   }

   /**
    * Same as startActivity but also passes the privacy extra. false hides the checkbox row and
    * skips the privacy check on login.
    */
   public static void startWithPrivacyCheck(Context cxt, boolean needCheckPrivacy) {
      Intent intent = new Intent(cxt, LoginActivity.class);
      intent.putExtra("needCheckPrivacy", needCheckPrivacy);
      if (!(cxt instanceof Activity)) {
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      cxt.startActivity(intent);
   }

   @Override
   public void setQuickSignVisible(boolean visible) {
      quickSignLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   @Override
   public void showAccountTypes(List<AccountType> accountTypes) {
      final AccountTypeDialog dialog = new AccountTypeDialog(this);
      dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00014"));
      dialog.setAccountTypes(accountTypes);
      dialog.setListener(new AccountTypeDialog.AccountTypeListener() {
         @Override
         public void onAccountTypeSelected(AccountType type) {
            companyNameView.setText(type.getName());
            AppPreferences.getInstance().setAccountType(type);
         }
      });
      dialog.show();
   }

   @Override
   public void onVerifyCodeSent() {

      // 短信发送按钮60s倒计时
      sendCodeButton.setEnabled(false);
      // Ticks start at 0 and come once per second. Ticks 0 to 59 show 60 minus the tick, so the
      // label counts down from 60 to 1. Tick 60, about a minute later, restores the idle label,
      // enables the button and stops the countdown.
      countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
               @Override
               public void accept(Long aLong) throws Exception {
                  if (aLong < 60) {
                     sendCodeButton.setText(String.format(DynamicLanguageManager.getInstance().getString("ihr360_app_login_00013"),
                                                          60 - aLong));
                  } else {// 倒计时结束后，文案恢复初始状态
                     sendCodeButton.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_public_00046"));
                     sendCodeButton.setEnabled(true);
                     countdownDisposable.dispose();
                  }
               }
            }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
                  // On error the message is shown and the button returns to its idle, enabled
                  // state so the user can request a code again.
                  ToastUtil.showToast(throwable.getMessage());
                  sendCodeButton.setText(DynamicLanguageManager.getInstance().getString("ihr360_app_public_00046"));
                  sendCodeButton.setEnabled(true);
               }
            });
   }
}
