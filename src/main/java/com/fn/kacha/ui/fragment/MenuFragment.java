/*
 * Builds the side menu: a list of four entries, each pairing an icon and label with a fragment
 * instance, plus a version label. Tapping an entry, or calling openItem from outside, marks it
 * selected in the adapter and asks MainActivity to show that entry's fragment. The host must
 * therefore be MainActivity.
 */
package com.fn.kacha.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.ui.adapter.MenuAdatper;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.model.Menu;
import com.fn.kacha.ui.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class  MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private MenuAdatper mAdatper;
    /**
     * Each entry's fragment is created once in initComponent and reused whenever that entry is
     * chosen, so switching back shows the same instance.
     */
    private List<Menu> mFragmentList = new ArrayList<Menu>();
    private RoundedImageView settingsAvatar;
    private TextView settingsName, versionName;


    public MenuFragment() {
        super();
    }

    public static MenuFragment getInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_menu, container, false));
    }

    @Override
    protected void findWidgets() {
        mListView = (ListView) findView(R.id.menu_list);
        settingsAvatar = (RoundedImageView)findView(R.id.settings_avatar);
        settingsName = (TextView)findView(R.id.settings_name);
        versionName = (TextView)findView(R.id.menu_version);
    }

    @Override
    protected void initComponent() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //为底部导航栏留出边距，避免遮挡
            final int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            // The cast requires the version label's parent to be a RelativeLayout.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) versionName.getLayoutParams();
            params.bottomMargin = params.bottomMargin + navigationBarHeight;
            versionName.setLayoutParams(params);
        }

        // This order fixes the positions used by onItemClick and openItem: 0 home, 1 books, 2
        // orders, 3 settings.
        mFragmentList.add(new Menu(R.drawable.icon_menu_home, getString(R.string.menu_home), new HomeFragment()));
        mFragmentList.add(new Menu(R.drawable.icon_menu_diary, getString(R.string.menu_book), new MyBooksFragment()));
        mFragmentList.add(new Menu(R.drawable.icon_menu_order, getString(R.string.menu_order), new MyOrderFragment2()));
        mFragmentList.add(new Menu(R.drawable.icon_menu_setting, getString(R.string.menu_setting), new SettingsFragment()));
        mAdatper = new MenuAdatper(getActivity(), mFragmentList);
        mListView.setAdapter(mAdatper);
        mListView.setOnItemClickListener(this);
        versionName.setText("V2.0.0");
    }


    /**
     * The list is redrawn so the new selection shows, then the tapped entry's fragment is handed
     * to the host to display.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mAdatper.setPosition(position);
        mAdatper.notifyDataSetChanged();
        BaseFragment fragment = mFragmentList.get(position).getFragment();
        ((MainActivity)getActivity()).switchContent(fragment);
    }


    /**
     * Does the same steps as a tap, for choosing an entry by index from code. position must be 0
     * to 3, and initComponent must already have run so that mAdatper exists.
     */
    public void openItem(int position){
        mAdatper.setPosition(position);
        mAdatper.notifyDataSetChanged();
        BaseFragment fragment = mFragmentList.get(position).getFragment();
        ((MainActivity)getActivity()).switchContent(fragment);
    }

    /**
     * Reads the selection from the adapter, which onItemClick and openItem both update before
     * switching content.
     */
    public int getCurrentItemIndex() {
        return mAdatper.getSelectPosition();
    }

}
