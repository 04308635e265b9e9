/*
 * Full-screen popup with three non-looping wheels for choosing a province, a city in it and a
 * region in that city. setData reads a serialized Locations object from the app assets on a new
 * thread. On the main thread it then fills the wheels from the first province and its first city
 * and shows the popup. Choosing on a higher wheel resets the indexes below it and reloads the
 * lower wheels. Confirm passes the chosen objects to the listener, and confirm, cancel or a tap on
 * the backdrop slides the panel down before dismissing.
 */
package com.fn.kacha.ui.widget.picker.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fn.kacha.R;
import com.fn.kacha.entities.City;
import com.fn.kacha.entities.Locations;
import com.fn.kacha.entities.Province;
import com.fn.kacha.entities.Region;
import com.fn.kacha.ui.widget.picker.LoopListener;
import com.fn.kacha.ui.widget.picker.LoopView;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationPicker extends PopupWindow implements View.OnClickListener {

    /**
     * Must be an Activity, because initFunctions casts it in order to show the popup.
     */
    private Context mContext;
    public LoopView mProvinceLoop, mCityLoop, mRegionLoop;
    public Button cancelBtn;
    public Button confirmBtn;
    public View contentView;
    public View pickerContainerV;
    /**
     * Stays null until the asset load in setData delivers; the wheel listeners and confirm both
     * index into it.
     */
    private Locations mLocations;

    /**
     * Indexes into the province list, the current province's cities and the current city's
     * regions; a change at a higher level resets the lower ones to 0.
     */
    private int mCurrentProvince;
    private int mCurrentCity;
    private int mCurrentRegion;

    private LocationPickListener mListener;

    @Override
    public void onClick(View v) {
        // contentView is the full-screen root, so a tap on it rather than on a child closes the
        // picker the same way cancel does.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            // With no listener set, confirm only dismisses.
            if (mListener != null) {
                final Province province = mLocations.getProvinces().get(mCurrentProvince);
                final City city = province.getCities().get(mCurrentCity);
                Region region = null;
                // Region is optional: it stays null when the city has no regions or the index is
                // past the end, e.g. a city with 3 regions and mCurrentRegion 3.
                if (city.getRegions() != null && city.getRegions().size() > 0 && mCurrentRegion < city.getRegions().size()) {
                    region = city.getRegions().get(mCurrentRegion);
                }
                mListener.onConfirm(province, city, region);
            }
            // Dismissal follows confirm whether or not a listener was notified.
            dismissPopWin();
        }
    }

    public LocationPicker(Context context) {
        super(context);
        this.mContext = context;
        // Views and window settings are built here, but the wheels stay empty until setData runs.
        initView();
    }

    private void initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_date_picker, null);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        // The layout's year, month and day wheels are reused as the province, city and region
        // wheels.
        mProvinceLoop = (LoopView) contentView.findViewById(R.id.picker_year);
        mCityLoop = (LoopView) contentView.findViewById(R.id.picker_month);
        mRegionLoop = (LoopView) contentView.findViewById(R.id.picker_day);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        //设置不循环
        mProvinceLoop.setNotLoop();
        mCityLoop.setNotLoop();
        mRegionLoop.setNotLoop();
        //设置字体大小
        mProvinceLoop.setTextSize(18f);
        mCityLoop.setTextSize(18f);
        mRegionLoop.setTextSize(18f);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        // PopupWindow handles the back key and outside touches only when it has a background on
        // older platform releases, so an empty drawable is set together with focusable and
        // touchable.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // MATCH_PARENT in both directions lets contentView cover the screen and catch taps around
        // the picker container.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Opens the picker: the popup is shown from onNext only after a successful load, so callers
     * use this rather than showPopWin. If the load throws, the exception is printed and passed to
     * an empty onError, and nothing is shown.
     */
    public void setData() {

        Observable.create(new Observable.OnSubscribe<Locations>() {
            @Override
            public void call(Subscriber<? super Locations> subscriber) {
                try {
                    // The asset is read with ObjectInputStream, so it must hold a Java-serialized
                    // Locations object rather than text.
                    InputStream assetsInput = mContext.getAssets().open("json.txt");
                    ObjectInputStream oi = new ObjectInputStream(assetsInput);
                    Locations location = (Locations) oi.readObject();
                    subscriber.onNext(location);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Locations>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Locations locations) {
                mLocations = locations;
                initFunctions();
            }
        });
    }


    /**
     * Requires at least one province, and a first city in the first province, because get(0) is
     * called on both lists.
     */
    private void initFunctions() {

        Province intProvinces = mLocations.getProvinces().get(0);
        List<String> sProvinces = generateDefaultProviceList(mLocations);
        List<String> sCities = generateDefaultCityList(mLocations.getProvinces().get(0));
        List<String> sRegions = generateDefaultRegionList(mLocations.getProvinces().get(0).getCities().get(0));

        // The casts hold because the list builders below always create ArrayList instances.
        mProvinceLoop.setArrayList((ArrayList<String>) sProvinces);
        mCityLoop.setArrayList((ArrayList<String>) sCities);
        mRegionLoop.setArrayList((ArrayList<String>) sRegions);

        mProvinceLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // Picking a province resets city and region to the first entry, which matches the
                // index-0 positions that AdapteProvince sets on the lower wheels.
                mCurrentProvince = item;
                mCurrentCity = 0;
                mCurrentRegion = 0;
                AdapteProvince();
            }
        });

        mCityLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // Picking a city resets only the region, and adapteCity reloads the region wheel
                // for the new city.
                mCurrentCity = item;
                mCurrentRegion = 0;
                adapteCity();
            }
        });
        mRegionLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The region wheel has no wheel below it, so only the index changes.
                mCurrentRegion = item;
            }
        });
        // Every wheel starts at index 0, matching the zero values of the three index fields.
        mProvinceLoop.setInitPosition(0);
        mCityLoop.setInitPosition(0);
        mRegionLoop.setInitPosition(0);
        showPopWin((Activity) mContext);
    }

    /**
     * Show location picker popWindow
     *
     * @param activity
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            // The container slides up from one full height of its own below its place (y from 1f
            // to 0f relative to itself) over 200 ms.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                    0f);
            // Anchored on the decor view at the bottom with no offset, so the full-size popup
            // covers the activity window.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                    0, 0);
            trans.setDuration(200);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Dimiss LocationPicker
     */
    public void dismissPopWin() {
        // This is the reverse of the show animation: a 400 ms slide down by the container's own
        // height that speeds up as it goes.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The window is dismissed only when the slide ends, because dismissing at once
                // would remove it before the animation could be seen.
                LocationPicker.this.dismiss();
            }
        });

        pickerContainerV.startAnimation(trans);
    }


    /**
     * Names keep the order of the entity list, so a wheel index equals the index into
     * getProvinces().
     */
    private List<String> generateDefaultProviceList(Locations locations) {
        List<Province> provinces = locations.getProvinces();
        List<String> sProvices = new ArrayList<String>();
        for (int i = 0; i < provinces.size(); i++) {
            sProvices.add(provinces.get(i).getName());
        }
        return sProvices;
    }

    private List<String> generateDefaultCityList(Province province) {
        List<City> cities = province.getCities();
        List<String> sCity = new ArrayList<String>();
        for (int i = 0; i < cities.size(); i++) {
            sCity.add(cities.get(i).getName());
        }
        return sCity;
    }

    /**
     * Dereferences getRegions() directly, so the city must have a non-null region list; an empty
     * one yields an empty name list.
     */
    private List<String> generateDefaultRegionList(City city) {
        List<Region> regions = city.getRegions();
        List<String> sRegion = new ArrayList<String>();
        for (int i = 0; i < regions.size(); i++) {
            sRegion.add(regions.get(i).getName());
        }
        return sRegion;
    }


    /**
     * Reloads only the region wheel, for the city at the current province and city indexes, and
     * returns it to the top.
     */
    private void adapteCity() {
        City city = mLocations.getProvinces().get(mCurrentProvince).getCities().get(mCurrentCity);
        List<String> list = generateDefaultRegionList(city);
        mRegionLoop.setArrayList((ArrayList<String>) list);
        mRegionLoop.setInitPosition(0);
    }


    /**
     * Reloads the city wheel for the current province, then the region wheel for that province's
     * first city, so the province must have at least one city.
     */
    private void AdapteProvince() {

        Province province = mLocations.getProvinces().get(mCurrentProvince);
        List<String> cityList = generateDefaultCityList(province);
        mCityLoop.setArrayList((ArrayList<String>) cityList);
        mCityLoop.setInitPosition(0);

        // Index 0 matches the mCurrentCity reset done before this call.
        City city = mLocations.getProvinces().get(mCurrentProvince).getCities().get(0);
        List<String> list = generateDefaultRegionList(city);
        mRegionLoop.setArrayList((ArrayList<String>) list);
        mRegionLoop.setInitPosition(0);
    }


    public LocationPickListener getmListener() {
        return mListener;
    }

    public void setmListener(LocationPickListener mListener) {
        this.mListener = mListener;
    }

    public interface LocationPickListener {
        /**
         * region is null when the chosen city has no region at the current index.
         */
        public void onConfirm(Province province, City city, Region region);
    }


}
