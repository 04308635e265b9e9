/*
 * Drives the main activity through its sliding menu and checks, for each entry, which fragment is
 * in front and how it looks with no books, no login and no orders. Launcher.choose selects a menu
 * entry by its index, and Launcher.page returns the fragment currently shown. Every view lookup
 * goes through that fragment's view, so each check sees only the page in front.
 */
package com.fn.kacha;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.kacha.ui.fragment.HomeFragment;
import com.fn.kacha.ui.fragment.MyBooksFragment;
import com.fn.kacha.ui.fragment.MyOrderFragment2;
import com.fn.kacha.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fn.kacha.Launcher.choose;
import static com.fn.kacha.Launcher.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen: the menu button opens the sliding menu, and each entry shows its page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void eachMenuEntryShowsItsPageInItsEmptyOrLoggedOutState() throws Exception {
        Launcher.relaunch();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(page(main) instanceof HomeFragment);
        assertTrue(Launcher.showsWord(page(main).getView().findViewById(R.id.titlebar_menu), 0xFFD84140));

        // Entry indices as the assertions pin them: 1 is My books, 2 the orders, 3 Settings, and 0
        // brings Home back.
        choose(main, 1);
        assertTrue(page(main) instanceof MyBooksFragment);
        // The list's adapter appears later than the fragment, so the empty view is only checked
        // once Launcher.await has seen an adapter.
        assertTrue(Launcher.await(() -> ((ListView) page(main).getView().findViewById(R.id.listView)).getAdapter() != null));
        assertEquals(View.VISIBLE, page(main).getView().findViewById(R.id.empty_view).getVisibility());

        choose(main, 2);
        assertTrue(page(main) instanceof MyOrderFragment2);
        // While logged out, the orders page shows its login button.
        assertEquals(View.VISIBLE, page(main).getView().findViewById(R.id.order_login_button).getVisibility());

        choose(main, 3);
        assertTrue(page(main) instanceof SettingsFragment);
        // While logged out, Settings shows the default user name from the resources.
        assertEquals(main.getString(R.string.login_default_user_name),
                ((TextView) page(main).getView().findViewById(R.id.settings_name)).getText().toString());

        choose(main, 0);
        assertTrue(page(main) instanceof HomeFragment);
    }
}
