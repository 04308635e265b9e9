/*
 * Lets the user enter or edit a delivery address and submit it through AdressPresenter. The
 * intent's "bundle" extra carries orderId, promotionId, express and an optional UserAdress under
 * "ADDRESS"; when that address is present, it pre-fills the fields. A LocationPicker supplies the
 * province, city and town names and codes. The title's next action runs doSave. doSave validates
 * the input, shows a non-cancelable progress dialog and sends the request. The presenter then
 * calls AdresstSuccess or AdressFailed, and both dismiss the dialog. The shared whoHasFocus value
 * tells the single text watcher which clear icon to toggle.
 */
package com.fn.kacha.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.AdressSaveInfo;
import com.fn.kacha.entities.City;
import com.fn.kacha.entities.Province;
import com.fn.kacha.entities.Region;
import com.fn.kacha.entities.UserAdress;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.RuleCheckUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.packagedoc.Adress.AdressPresenter;
import com.fn.kacha.ui.packagedoc.Adress.IAdressView;
import com.fn.kacha.ui.widget.picker.popwindow.LocationPicker;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;

import java.util.Map;

public class AdressActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,IAdressView{
    private EditText mPerson;
    private EditText mPhone;
    private EditText mDetail;
    private ImageView mDelete1;
    private ImageView mDelete2;
    private ImageView mDelete3;
    private OrderProgressDialog mDialog;
    private TextView mCity;
    /**
     * Field whose clear icon the watcher controls: 1 is the person, 2 the phone, 3 the detail; any
     * other value, including the initial 0, makes the watcher change nothing.
     */
    private int whoHasFocus;
    private String name;
    private String phone;
    private String detail;
    /**
     * These name/code pairs are filled either from the passed-in address or from the picker
     * callback, and they are sent in the save request as they stand.
     */
    private String mPri;
    private String mPriCode;
    private String mCitys;
    private String mCityCode;
    private String mTowns;
    private String mTownCode;
    /**
     * Request tag handed to submitSaveAdress along with the parameters.
     */
    private final String TAG="cancel";
    private String adress;
    private AdressPresenter mPresenter;
    /**
     * Address received from the caller for editing; userAdress below is the one built from the
     * form and returned on success.
     */
    private UserAdress address;
    private String city;
    /**
     * These defaults are replaced in findWidgets by Bundle.getString, which yields null when a key
     * is missing.
     */
    private String orderId = "";
    private String promotionId="";
    private String  express="";
    private UserAdress userAdress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_adress);
    }

    @Override
    protected void findWidgets() {
        mPerson = (EditText) findViewById(R.id.ed_adress_person);
        mPhone = (EditText) findViewById(R.id.ed_adress_phone);
        mCity = (TextView) findViewById(R.id.ed_adress_city);
        mDetail = (EditText) findViewById(R.id.ed_adress_detail);
        mDelete1 = findView(R.id.iv_delete1);
        mDelete2 = findView(R.id.iv_delete2);
        mDelete3 = findView(R.id.iv_delete3);
        // The same "bundle" extra is read again in initComponent for the "ADDRESS" entry.
        Bundle extras = getIntent().getBundleExtra("bundle");
        orderId = extras.getString("orderId");
        LogUtils.e("Adress  orederId" + orderId);
        promotionId = extras.getString("promotionId");
        express = extras.getString("express");
    }

    @Override
    protected void initListener() {
        mDelete1.setOnClickListener(this);
        mDelete2.setOnClickListener(this);
        mDelete3.setOnClickListener(this);
        mCity.setOnClickListener(this);
    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.adress_title));
        setNextText(getString(R.string.adress_save));
        mPresenter = new AdressPresenter(this, this);
        // A single watcher serves all three fields and cannot tell which one changed, so focus
        // changes record the active field in whoHasFocus.
        mPerson.setOnFocusChangeListener(this);
        mPhone.setOnFocusChangeListener(this);
        mDetail.setOnFocusChangeListener(this);
        MyExtWatcher watcher = new MyExtWatcher();
        mPerson.addTextChangedListener(watcher);
        mPhone.addTextChangedListener(watcher);
        mDetail.addTextChangedListener(watcher);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        address = (UserAdress) bundle.getSerializable("ADDRESS");
        // When editing, all three clear icons are shown directly because the fields start out
        // non-empty.
        if (address != null) {
            mDelete1.setVisibility(View.VISIBLE);
            mDelete2.setVisibility(View.VISIBLE);
            mDelete3.setVisibility(View.VISIBLE);
            mPerson.setText(address.getName());
            mPhone.setText(address.getPhone());
            mDetail.setText(address.getAddress());
            mPri = address.getProvince();
            mPriCode = address.getProvinceCode();
            mCitys = address.getCity();
            mCityCode = address.getCityCode();
            mTowns = address.getTown();
            mTownCode = address.getTownCode();
            // The names are joined without separators, e.g. "A"+"B"+"C" gives "ABC"; this display
            // text is what doSave later checks for emptiness.
            adress = mPri + mCitys + mTowns;
            mCity.setText(adress);
        }

    }

    @Override
    protected void doNextEvent() {
        // The base handling runs first, then the form is validated and possibly submitted.
        super.doNextEvent();
        doSave();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete1:
                // whoHasFocus is set before the text is cleared so that the watcher's
                // afterTextChanged hides this field's icon, since the length is now 0.
                whoHasFocus = 1;
                mPerson.requestFocus();
                mPerson.setText("");
                break;
            case R.id.iv_delete2:
                whoHasFocus = 2;
                mPhone.requestFocus();
                mPhone.setText("");
                break;
            case R.id.iv_delete3:
                whoHasFocus = 3;
                mDetail.requestFocus();
                mDetail.setText("");
                break;
            case R.id.ed_adress_city:
                // The soft keyboard is hidden before the picker opens.
                ScreenUtils.hideSoftInput(this, mCity);
                LocationPicker mLocation = new LocationPicker(this);
                mLocation.setmListener(new LocationPicker.LocationPickListener() {

                    @Override
                    public void onConfirm(Province province, City city, Region region) {
                        mPri = province.getName();
                        mPriCode = province.getCode();
                        mCitys = city.getName();
                        mCityCode = city.getCode();
                        // With no region, the town fields are set to empty strings; otherwise
                        // string concatenation with null would show "null" in the display text.
                        if (region != null) {
                            mTowns = region.getName();
                            mTownCode = region.getCode();
                        } else {
                            mTowns = "";
                            mTownCode = "";
                        }
                        adress = mPri + mCitys + mTowns;
                        mCity.setText(adress);
                    }
                });
                // The confirm listener is registered before setData is called.
                mLocation.setData();
                break;

        }

    }

    private void doSave() {
        // Name and detail are trimmed but the phone is not, so any surrounding spaces reach the
        // emptiness and regex checks.
        name = mPerson.getText().toString().trim();
        phone = mPhone.getText().toString();
        detail = mDetail.getText().toString().trim();
        adress = mCity.getText().toString();

        // The checks run in a fixed order: network, the four required fields, phone format,
        // Chinese characters, emoji, then special characters. The first failing check shows its
        // toast and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.custom(getString(R.string.network_access_err));
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.custom(getString(R.string.adress_name_empty));
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.custom(getString(R.string.register_phone_empty_warning));
        } else if (TextUtils.isEmpty(adress)) {
            ToastUtils.custom(getString(R.string.adress_city_choose_empty));
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtils.custom(getString(R.string.adress_detail_empty));
        } else if (!RuleCheckUtils.matchPhoneRegex(phone)) {
            ToastUtils.custom(getString(R.string.register_phone_unlegal_warning));
        } else if (!RuleCheckUtils.isContainChinese(name)) {
            ToastUtils.custom(getString(R.string.adress_name_chinese));
        } else if (!RuleCheckUtils.isContainChinese(detail)) {
            ToastUtils.custom(getString(R.string.adress_detail_chinese));
        } else if (RuleCheckUtils.containsEmoji(name)) {
            ToastUtils.custom(getString(R.string.adress_name_emoji));
        } else if (RuleCheckUtils.isSpecialChar(name)) {
            ToastUtils.custom(getString(R.string.adress_name_special));
        } else if (RuleCheckUtils.containsEmoji(detail)) {
            ToastUtils.custom(getString(R.string.adress_adress_emoji));
        } else if (RuleCheckUtils.isSpecialChar(detail)) {
            ToastUtils.custom(getString(R.string.adress_adress_special));
        } else {
            // The request uses the logged-in user's ID plus the values read from the intent.
            // userAdress is built now, but it reaches the caller only in AdresstSuccess.
            UserInfo userInfo = UserUtils.getInstance(this).getLoginUser();
            Map<String, String> params = URLBuilder.getSaveAdressParams(this, userInfo.getUserId(), orderId,name, phone, mPri,mPriCode,
                    mCitys, mCityCode, mTowns, mTownCode, detail,"",promotionId,express);
            userAdress = new UserAdress(name, phone, mPri, mPriCode, mCitys, mCityCode, mTowns, mTownCode, detail, "", adress);
            // The dialog is shown before submitting and cannot be cancelled, so the user waits for
            // a presenter callback.
            goCreateDialog();
            mPresenter.submitSaveAdress("https://api.example:8088/", params,TAG);
        }

    }


    private void goCreateDialog() {
        LogUtils.d("aaaaaaaacccccccc");
        // A dialog is created only when none exists, so repeated calls while one is pending do not
        // stack dialogs.
        if (mDialog == null) {
            LogUtils.d("aaaaaaaacccccccclllllll");
            mDialog = OrderProgressDialog.createDialog(this);
            mDialog.setMessage(getString(R.string.save_ing));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    private void goDestoryDialog() {
        LogUtils.d("aaaaaaaaddddddddd");
        LogUtils.d("真假==" + isFinishing());
        if (mDialog != null) {
            LogUtils.d("aaaaaaaadddddd22222222");
            if (mDialog.isShowing()) {
                LogUtils.d("aaaaaaaadddddd111111111");
                mDialog.dismiss();
            }
            // The field is cleared so that the next goCreateDialog builds and shows a fresh
            // dialog.
            mDialog = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so a field losing focus also writes its number into
        // whoHasFocus.
        switch (v.getId()) {
            case R.id.ed_adress_person:
                whoHasFocus = 1;
                LogUtils.d("ooo1");
                break;
            case R.id.ed_adress_phone:
                whoHasFocus = 2;
                LogUtils.d("ooo2");
                break;
            case R.id.ed_adress_detail:
                whoHasFocus = 3;
                LogUtils.d("ooo3");
                break;
        }
    }

    /**
     * presenter层的接口方法
     **/
    @Override
    public void AdresstSuccess(AdressSaveInfo info) {
        // On success, userAdress and flag=true go back in a "bundle" extra under the same
        // "ADDRESS" key the caller used, with RESULT_OK, and the screen closes.
        goDestoryDialog();
        ToastUtils.custom(getString(R.string.save_success));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ADDRESS", userAdress);
        bundle.putBoolean("flag",true);
        intent.putExtra("bundle", bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void AdressFailed(String message) {
        // On failure the screen stays open with the entered values, so saving can be retried; the
        // message argument is not used.
        goDestoryDialog();
        ToastUtils.custom(getString(R.string.save_failure));
    }

    /**
     * Watcher shared by the person, phone and detail fields; only afterTextChanged does any work.
     */
    class MyExtWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("ooo" + s);
            // Whichever field changed, the icon toggled is the one picked by whoHasFocus.
            switch (whoHasFocus) {
                case 1:
                    isShow(s, mDelete1);
                    break;
                case 2:
                    isShow(s, mDelete2);
                    break;
                case 3:
                    isShow(s, mDelete3);
                    break;
            }

        }
    }

    private void isShow(Editable s, ImageView imageView) {
        // Typing "a" gives length 1 and shows the icon; clearing to "" gives 0 and sets it GONE,
        // which also frees its layout space.
        if (s.toString().length() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window is not left
        // attached to a destroyed activity.
        goDestoryDialog();
        super.onDestroy();
    }

    /**
     * 触摸非编辑框区域关闭输入法
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only touch-downs that reach the activity are handled, meaning touches not consumed by a
        // view. The focused view's window token is needed to close the keyboard, and the base
        // result is still returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
