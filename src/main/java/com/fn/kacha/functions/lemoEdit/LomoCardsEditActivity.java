/*
 * Full-screen editor for the card list passed as "data", with city lookup by location running
 * while the editor is open. onCreate registers with EventBus, requests any missing location
 * permissions and starts the application-wide LomoEditManager, whose listener stores the city code
 * from network fixes. addEditFragment attaches a CardsEditFragment and wraps it with the data in a
 * CardsEditHelper. That helper receives crop results, picked images and refreshed lists from
 * onActivityResult and is released before the screen closes. onDestroy undoes the EventBus and
 * location registrations.
 */
package com.fn.kacha.functions.lemoEdit;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.SummerApplication;
import com.fn.kacha.base.Constant;
import com.fn.kacha.manager.LomoEditManager;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.PermissionUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.LomoPreviewUploadEvent;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LomoCardsEditActivity extends BaseActivity {
    /**
     * Null until addEditFragment runs; the back-press and upload-event paths check for it before
     * use.
     */
    CardsEditHelper cardsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentLayout(R.layout.activity_lomo_cards_edit);
        // Needed for onEventMainThread to receive upload events; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // The request is asynchronous, so initEditor starts the location manager whether or not
        // permission has been granted yet.
        requestLocationPermissions();
        initEditor();
    }

    private LomoEditManager editManager;
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only network-type fixes that carry a city are used. The city code reaches the
            // manager only when it is non-null; the log line prints "null" otherwise.
            if (bdLocation != null
                    && bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    && bdLocation.getCity() != null) {
                Logger.trace("receive location citycode:" + (bdLocation.getCityCode() == null ? "null" : bdLocation.getCityCode()));
                if (bdLocation.getCityCode() != null) {
                    editManager.setCityCode(bdLocation.getCityCode());
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };


    //////////////////////////////////
    ///
    /// Logic about Editor Begin
    ///
    //////////////////////////////////

    public void initEditor() {
        // The manager belongs to the application, so this listener must be removed in onDestroy,
        // or it stays registered after the activity is gone.
        editManager = ((SummerApplication) getApplication()).lomoEditManager;
        editManager.registerListener(locationListener);
        // A "from" of 0 (also the default) selects the default option, and 1 selects getOption.
        // Any other value starts the manager with whatever option it already holds.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            editManager.setLocationOption(editManager.getDefaultOption());
        } else if (from == 1) {
            editManager.setLocationOption(editManager.getOption());
        }
        editManager.start();
    }

    public void resetEditor() {
        // Stop then start restarts location with the option already set.
        editManager.stop();
        editManager.start();
    }

    //////////////////////////////////
    ///
    /// Logic about Editor End
    ///
    //////////////////////////////////
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermissions() {
        // Below Android M, permissions are granted at install and nothing is requested. Only the
        // permissions not yet granted are collected, and the request is made only if at least one
        // is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), MainActivity.LOCATION_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MainActivity.PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Only the first result is read; a request cut short, as when the screen is recreated
            // while one is pending, has none. A denial shows a dialog whose cancel button closes
            // the activity.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.onPermissionGranted(this);
            } else {
                // The positive button is handled by OpenSettingsListener.
                new AlertDialog.Builder(this).setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.get_device_authority_message))
                        .setPositiveButton(getString(R.string.next_confirm), new OpenSettingsListener(this))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create()
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super. The location listener is removed and the manager
        // stopped after super.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        editManager.unregisterListener(locationListener);
        editManager.stop();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void addEditFragment() {
        // The fragment is looked up by container id. An existing fragment, restored after the
        // activity was recreated, gets a new helper on the intent's cards as a new one does.
        CardsEditFragment fragment = (CardsEditFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // A raw List that may be null; it is handed to the helper unchanged.
        List data = (List) getIntent().getSerializableExtra("data");
        if (fragment == null) {
            FragmentTransaction transaction;
            fragment = CardsEditFragment.newInstance();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment);
            transaction.commit();
        }
        cardsHelper = new CardsEditHelper(fragment, data);
    }

    @Override
    public void onBackPressed() {
        // Once the edits are saved, back releases the helper and closes without asking. Otherwise
        // a confirm dialog appears: its positive button goes to DiscardEditsListener, and cancel,
        // with no listener, only dismisses it.
        if (cardsHelper != null && cardsHelper.isSaved()) {
            cardsHelper.release();
            finish();
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.attention))
                    .setMessage(getString(R.string.edit_giveup_loss_data))
                    .setPositiveButton(getString(R.string.confirm), new DiscardEditsListener(this))
                    .setNegativeButton(getString(R.string.cancel), null).create().show();
        }
    }

    //返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh result replaces the helper's cards with the returned list; one without data is
        // ignored.
        if (resultCode == Constant.RESULT_REFRESH) {
            if (data != null) {
                List list = (List) data.getSerializableExtra("data");
                cardsHelper.updateCards(list);
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    // The cropped file's path goes to the helper; a null path is only logged.
                    String path = UCrop.getOutput(data);
                    if (path != null) {
                        this.cardsHelper.onCropResult(path);
                    } else {
                        Logger.e("裁剪路径返回空.");
                    }
                    break;
                default:
            }
        } else if (resultCode == 5) {
            String selectedPath = data.getStringExtra("path");
            cardsHelper.onImageSelected(selectedPath);
        } else if (data != null) {
            handleCropError(data);
        }
    }

    /**
     * Method for handling errors resulting from UCrop.
     *
     * @param result Intent passed by UCrop task.
     */
    private void handleCropError(@NonNull Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            ToastUtils.show(getString(R.string.photo_delete_hint));
        }

    }

    ////////////////////
    ///
    /// Subscriber Logic Begin
    ///
    ////////////////////
    /**
     * 编辑界面关闭，（包括完成编辑和返回）在上传成功时主动关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LomoPreviewUploadEvent event) {
        // The helper is made in addEditFragment, also when the fragment was restored.
        if (cardsHelper != null) {
            // Released before finishing, as on the saved back-press path.
            cardsHelper.release();
        }
        finish();
    }
    ////////////////////
    ///
    /// Subscriber Logic End
    ///
    ////////////////////

}
