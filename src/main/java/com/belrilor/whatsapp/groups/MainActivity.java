/*
 * Hosts the app's screens in R.id.container. onCreate finds the toolbar, the ad and banner views,
 * wires bottom navigation to swap in a fresh fragment per tap, and registers a connectivity
 * receiver that onDestroy unregisters. Public methods let screens open a category's group list,
 * open an invite link and show the favourites toast. adView and noWifi are static so the static
 * AdViewVisibility and showNoWifi can reach them without an instance. They hold the views of the
 * instance created last, so those two calls need some MainActivity's onCreate to have run first.
 */
package com.belrilor.whatsapp.groups;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * The app's start: a toolbar, the no-connection banner, the screen container, the ad placeholder
 * and the bottom navigation between the groups, categories and favorites screens.
 * RecentFragment creates an instance with new, so fields get no initialisers with side effects.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    static View adView;
    static TextView noWifi;
    MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.initResources(this);
        MyApplication.setCurrentActivity(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = findViewById(R.id.adView);
        noWifi = findViewById(R.id.noWifi);
        noWifi.setText(MyApplication.WIFI_NOT_ENABLE);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                // Any other item, including the groups item, shows a RecentFragment. Every tap
                // builds a new fragment, so no list or search state carries over between screens.
                if (item.getItemId() == R.id.navigation_categories)
                    fragment = new CategoriesFragment();
                else if (item.getItemId() == R.id.navigation_favorites)
                    fragment = new FavoriteFragment();
                else
                    fragment = new RecentFragment();
                FragmentUtils.replaceFragment(MainActivity.this, R.id.container, fragment);
                // Returning true marks the tapped item as the selected one.
                return true;
            }
        });

        // After a restart the fragment manager restores the screen that was shown.
        if (savedInstanceState == null)
            FragmentUtils.addFragment(this, R.id.container, new RecentFragment());

        receiver = new MyBroadcastReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. Leaving the receiver registered past destroy
        // would leak this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Lists the approved groups of the tapped category; back returns to the grid.
     */
    public void openCategory(int position, List<Category> categories) {
        RecentFragment fragment = new RecentFragment();
        Bundle bundle = new Bundle();
        // Passes the category's title under AppConstants.TYPE, not its position. position must
        // index into categories, or get throws.
        bundle.putString(AppConstants.TYPE, categories.get(position).getTitle());
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(this, R.id.container, fragment, true);
    }

    public void openWhatsAppGroup(String link) {
        // Opens the link in whichever app handles ACTION_VIEW for it. If no app does,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public void addToFavorite() {
        Toast.makeText(this, R.string.favoritesChanged, Toast.LENGTH_SHORT).show();
    }

    public static void AdViewVisibility(int visibility) {
        adView.setVisibility(visibility);
    }

    public static void showNoWifi(boolean show) {
        // false uses GONE, not INVISIBLE, so the hidden banner also gives up its layout space.
        noWifi.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
