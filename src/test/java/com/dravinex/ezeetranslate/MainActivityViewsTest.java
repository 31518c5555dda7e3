package com.dravinex.ezeetranslate;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityViewsTest {

    @Test
    public void opensWithItsViewsToolbarAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        Spinner from = activity.findViewById(R.id.txt_from);
        Spinner to = activity.findViewById(R.id.txt_to);
        EditText text = activity.findViewById(R.id.txt_translate_text);
        Button translate = activity.findViewById(R.id.btn_translate);
        Button clear = activity.findViewById(R.id.btn_clear);
        WebView result = activity.findViewById(R.id.txt_result);
        AdView ad = activity.findViewById(R.id.ad_view);
        for (Object view : new Object[]{from, to, text, translate, clear, result, ad}) {
            assertNotNull(view);
        }

        Menu menu = toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.nav_send));
        assertNotNull(menu.findItem(R.id.nav_facebook));
        assertNotNull(menu.findItem(R.id.nav_share));
    }
}
