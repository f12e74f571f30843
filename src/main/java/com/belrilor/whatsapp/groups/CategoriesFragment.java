/*
 * Shows a fixed two-column grid of categories and filters it from the toolbar search box.
 * onCreateView builds the category list once from string and drawable resources and hands it to a
 * CategoryAdapter. The fragment keeps that full list in items, while the adapter receives filtered
 * copies. Each query change or submit runs the same case-insensitive substring filter and toggles
 * an inline warning when nothing matches. It also passes the query on so the adapter can highlight
 * it. The search box only appears because onCreateView requests an options menu.
 */
package com.belrilor.whatsapp.groups;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CategoriesFragment extends Fragment implements SearchView.OnQueryTextListener{

    /**
     * Full, unfiltered category list; every search filters from this list, so narrowing a query
     * and then widening it never loses items.
     */
    List<Category> items;
    CategoryAdapter adapter;
    RecyclerView recyclerView;
    RelativeLayout splash;
    View v;
    SwipeRefreshLayout swipeRefreshLayout;

    String api_url;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout FavoriteFragment inflates; showNoItemView depends on its
        // favoriteContainer view as well as on recyclerViewFav.
        v = inflater.inflate(R.layout.fragment_favorite, container, false);

        recyclerView = v.findViewById(R.id.recyclerViewFav);

        // Span count 2 gives two columns, and with vertical orientation the grid scrolls downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        items = new ArrayList<>();
        items.add(new Category(getString(R.string.cat0), R.drawable.ic_friends));
        items.add(new Category(getString(R.string.cat1), R.drawable.ic_islamic));
        items.add(new Category(getString(R.string.cat2), R.drawable.ic_news));
        items.add(new Category(getString(R.string.cat3), R.drawable.ic_funny));
        items.add(new Category(getString(R.string.cat4), R.drawable.ic_learning));
        items.add(new Category(getString(R.string.cat5), R.drawable.ic_history));
        items.add(new Category(getString(R.string.cat6), R.drawable.ic_programming));
        items.add(new Category(getString(R.string.cat8), R.drawable.ic_health_bueaty));
        items.add(new Category(getString(R.string.cat7), R.drawable.ic_business));
        items.add(new Category(getString(R.string.cat9), R.drawable.ic_sports));
        items.add(new Category(getString(R.string.cat10), R.drawable.ic_political));
        items.add(new Category(getString(R.string.cat11), R.drawable.ic_others));

        // The adapter keeps this list reference until the first updateList, which swaps in its own
        // copy.
        adapter = new CategoryAdapter(getContext(), items, AppConstants.FAVORITE);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Without this request onCreateOptionsMenu is not called and no search box appears.
        setHasOptionsMenu(true);

        return v;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The search item's action view must be a SearchView; this fragment then receives both
        // query callbacks.
        final SearchView searchView = (SearchView)menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    /***
     * Filters the categories when the query is submitted
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Lowercasing both sides makes the match case-insensitive, e.g. query "SPO" finds a title
        // such as "Sports". An empty query is contained in every title, so it restores the full
        // list and removes the warning.
        String lowerQuery = query.toLowerCase();

        List<Category> filteredCategories = new ArrayList<>();

        for (Category item : items) {
            final String title = item.getTitle().toLowerCase();

            if (title.contains(lowerQuery)) {
                filteredCategories.add(item);
            }
        }

        if (filteredCategories.size() == 0)
            showNoItemView(true);
        else
            showNoItemView(false);

        // The query goes along so the adapter can color the matched part of each title.
        adapter.updateList(filteredCategories, query);
        return true;
    }

    /***
     * Filters the categories while the user types
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Same filter as onQueryTextSubmit, run on every keystroke, so the grid narrows as the
        // user types.
        String lowerText = newText.toLowerCase();

        List<Category> filteredCategories = new ArrayList<>();

        for (Category item : items) {
            final String title = item.getTitle().toLowerCase();

            if (title.contains(lowerText)) {
                filteredCategories.add(item);
            }
        }

        if (filteredCategories.size() == 0)
            showNoItemView(true);
        else
            showNoItemView(false);

        adapter.updateList(filteredCategories, newText);
        return true;
    }

    /**
     * Shows the no-file warning in place of the grid, or removes it and shows the grid again.
     *
     * @param visible a boolean indicating if the view shall be visible
     */
    private void showNoItemView(boolean visible) {
        // Looks for a warning already shown; when one exists, a repeated empty result does
        // nothing, so warnings never stack.
        View warningLayout = v.findViewById(R.id.warningContainer);
        if (visible && warningLayout == null) {
            // Inflated without a parent, then inserted at index 0 of favoriteContainer to fill it
            // while the grid is GONE.
            warningLayout = getLayoutInflater().inflate(R.layout.warning, null);
            ((ImageView) warningLayout.findViewById(R.id.ivWarning)).setImageResource(R.drawable.ic_no_file);
            ((TextView) warningLayout.findViewById(R.id.tvWarning)).setText(R.string.noFile);
            ((ViewGroup) v.findViewById(R.id.favoriteContainer)).addView(warningLayout, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setVisibility(View.GONE);
        } else if (!visible) {
            // When no warning is present there is nothing to remove, but the grid is still made
            // visible.
            if (warningLayout != null)
                ((ViewGroup) warningLayout.getParent()).removeView(warningLayout);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
