/*
 * Shows customer contact details and the app version, and turns taps on the phone and email rows
 * into a call or an email. findWidgets binds the views, initComponent sets the title and bottom
 * spacing, and initListener attaches throttled click streams that lead to callPhone or sendEmail.
 * Both actions read the number and address straight from the text views, which updateData fills
 * from an AboutUsInfo. The call dialog is kept in a field, reused on later taps and dismissed in
 * onDestroy.
 */
package com.fn.kacha.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.model.AboutUsInfo;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AboutUsFragment extends BaseFragment {

    /**
     * Whatever the phone and email views display is exactly what gets dialed or addressed, because
     * the actions read no other source.
     */
    private TextView  customerPhone, customerEmail, versionNumber;
    private LinearLayout mPhoneLinear, mEmailLinear;

    /**
     * Built on the first phone tap and kept, so later taps show the same dialog. onDestroy clears
     * it.
     */
    private AlertDialog mCallDialog;

    public AboutUsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_about_us, container, false));
    }

    @Override
    protected void findWidgets() {
        customerPhone = (TextView)findView(R.id.tv_customer_phone);
        customerEmail = (TextView)findView(R.id.tv_customer_email);
        versionNumber = (TextView)findView(R.id.tv_version_number);
        mPhoneLinear = (LinearLayout) findView(R.id.phone_linear);
        mEmailLinear = (LinearLayout) findView(R.id.email_linear);
    }

    @Override
    protected void initComponent() {
        // confirm comes from BaseFragment and may be null here, hence the check.
        if (confirm != null) {
            confirm.setVisibility(View.INVISIBLE);
        }
        setTitleText(getString(R.string.about_us));
        // On API 23 and above the navigation bar height is added to the bottom margin so the
        // version text is not covered. The cast requires the view's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) versionNumber.getLayoutParams();
            params.bottomMargin = params.bottomMargin + navigationBarHeight;
            versionNumber.setLayoutParams(params);
        }
        versionNumber.setText("V2.0.0");
    }


    @Override
    protected void initListener() {
        // throttleFirst passes the first click and drops the rest for one second, so a double tap
        // opens the dialog once.
        RxView.clicks(mPhoneLinear)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        callPhone();

                    }
                });


        RxView.clicks(mEmailLinear)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        sendEmail();

                    }
                });
    }


    private void callPhone() {
        if (mCallDialog == null) {
            mCallDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getString(R.string.about_us_customer_call_phone_message))
                    .setPositiveButton(getString(R.string.next_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Dialing is skipped unless the text has at least three
                                    // characters. Empty text, or two characters such as "--", does
                                    // nothing when the user confirms.
                                    if (customerPhone.getText() != null && customerPhone.getText().length() > 2) {
                                        // ACTION_CALL dials at once without a dialer screen and
                                        // needs the CALL_PHONE permission. Without it only the
                                        // request is made; after a grant the user taps again.
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + customerPhone.getText())));
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
            mCallDialog.show();
        } else {
            mCallDialog.show();
        }
    }

    /**
     * Expects a non-null info with non-null content. The values written here replace the layout's
     * text and are what callPhone and sendEmail use afterwards.
     */
    protected void updateData(AboutUsInfo info) {
        customerPhone.setText(info.getContent().getPhone());
        customerEmail.setText(info.getContent().getEmail());
    }

    /**
     * 发送邮件
     */
    private void sendEmail() {
        // Only text containing an @ is treated as an address; anything else makes the tap do
        // nothing.
        if (customerEmail.getText() != null && customerEmail.getText().toString().contains("@")) {
            String email = customerEmail.getText().toString();
            String[] reciver = {email};
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipients, here holding one. The chooser lets the
            // user pick a mail app and is titled with the app name.
            intent.putExtra(Intent.EXTRA_EMAIL, reciver);
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity. Nulling the field lets a fresh dialog be built next time.
        if (mCallDialog != null) {
            mCallDialog.dismiss();
            mCallDialog = null;
        }
        super.onDestroy();
    }
}
