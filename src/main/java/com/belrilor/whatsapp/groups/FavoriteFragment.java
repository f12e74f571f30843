/*
 * Lists the groups saved as favorites and filters them from the toolbar search box. onCreateView
 * reads the favorites table through DB into items, which is also the list the GroupAdapter starts
 * with. Rows the adapter removes therefore disappear from items too, until a search makes the
 * adapter copy its list. Searches run a case-insensitive substring filter and swap between the
 * list and an inline warning. The view and RecyclerView sit in static fields so GroupAdapter can
 * call showWarningLayout and showItemView without a fragment reference; both act on the most
 * recently created view.
 */
package com.belrilor.whatsapp.groups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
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

import com.belrilor.whatsapp.groups.db.DB;
import com.belrilor.whatsapp.groups.db.MySqliteDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteFragment extends Fragment implements SearchView.OnQueryTextListener{

    List<Group> items = new ArrayList<>();
    GroupAdapter adapter;
    MainActivity mainActivity;
    /**
     * Static so the static warning helpers can reach it; each new onCreateView replaces it.
     */
    static RecyclerView recyclerView;
    RelativeLayout splash;
    static View v;
    SwipeRefreshLayout swipeRefreshLayout;
    static boolean notEmpty = true;


    String api_url;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_favorite, container, false);

       // getActivity must return a MainActivity, because fillItems uses its toolbar.
       mainActivity = (MainActivity)getActivity();
        recyclerView = v.findViewById(R.id.recyclerViewFav);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new GroupAdapter(getContext(), items, AppConstants.FAVORITE);
        recyclerView.setAdapter(adapter);
        // fillItems runs after setAdapter, so the adapter already holds items when rows are added
        // and notified.
        fillItems();
        adapter.notifyDataSetChanged();

        setHasOptionsMenu(true);

        return v;
    }

    private void fillItems() {
        // If onCreateView runs again on this instance, clearing first keeps each favorite from
        // appearing twice.
        if (!items.isEmpty())
            items.clear();

        DB dbHandler = new DB(getContext());
        dbHandler.open();

        Cursor itemCursor = dbHandler.getItemFavorite();

        // Because items was just cleared, this branch runs on every call. The menu is cleared and
        // the no-favorites warning shown, and the first favorite row found below removes the
        // warning again through showItemView.
        if (items.isEmpty()) {
            mainActivity.toolbar.getMenu().clear();
            showWarningLayout(R.drawable.ic_no_favorite, getString(R.string.noFavorites));
        }
        // Walking from the last cursor row to the first adds favorites in reverse of the cursor
        // order, e.g. rows A, B, C appear as C, B, A.
        for (int i = itemCursor.getCount() - 1; i >= 0; i--) {
            itemCursor.moveToPosition(i);

            int id = itemCursor.getInt(itemCursor.getColumnIndex(MySqliteDatabaseHelper.ID_COLUMN));
            String title = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.TITLE_COLUMN));
            String description = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.DESCRIPTION_COLUMN));
            String link = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.LINK_COLUMN));
            String category = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.CATEGORY_COLUMN));
            String isFavorite = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.IS_FAVORITE_COLUMN));

            // matches("true") holds only for the exact string "true", since the whole string must
            // match the pattern; other flag values are skipped.
            if (isFavorite.matches("true")){
                notEmpty = true;
                // The Group id here is the favorites row id, which lets GroupAdapter delete the
                // row by id when its box is unchecked.
                items.add(new Group(id, title, description, category, link, true));
                showItemView();
            }

            adapter.notifyDataSetChanged();
        }

        // Both are closed only after the loop; the adapter has already been notified for each row.
        itemCursor.close();
        dbHandler.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        final SearchView searchView = (SearchView)menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    /***
     * Filters the favorites when the query is submitted
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Lowercased on both sides, so "CLUB" matches a title containing "club"; an empty query
        // keeps every favorite.
        String lowerQuery = query.toLowerCase();

        List<Group> filteredGroups = new ArrayList<>();

        for (Group item : items) {
            final String title = item.getTitle().toLowerCase();

            if (title.contains(lowerQuery)) {
                filteredGroups.add(item);
            }
        }

        // No match replaces the list with the no-file warning; any match removes the warning and
        // shows the list.
        if (filteredGroups.size() == 0)
            showWarningLayout(R.drawable.ic_no_file, getString(R.string.noFile));
        else
            showItemView();

        // From here on the adapter works on a copy, so items stays the full favorites list for
        // later searches.
        adapter.updateList(filteredGroups, query);
        return true;
    }

    /***
     * Filters the favorites while the user types
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String lowerText = newText.toLowerCase();

        List<Group> filteredGroups = new ArrayList<>();

        for (Group item : items) {
            final String title = item.getTitle().toLowerCase();

            if (title.contains(lowerText)) {
                filteredGroups.add(item);
            }
        }

        if (filteredGroups.size() == 0)
            showWarningLayout(R.drawable.ic_no_file, getString(R.string.noFile));
        else
            showItemView();

        adapter.updateList(filteredGroups, newText);
        return true;
    }

    /**
     * Shows a warning layout with the given image and message and hides the list
     */
    public static void showWarningLayout(int drawable, String message) {
        // Uses the current activity's inflater because this static method has no fragment context.
        LayoutInflater inflater = (LayoutInflater) MyApplication.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View warningLayout = inflater.inflate(R.layout.warning, null);

        ImageView warningImage = warningLayout.findViewById(R.id.ivWarning);
        TextView warningMessage = warningLayout.findViewById(R.id.tvWarning);

        warningImage.setImageResource(drawable);
        warningMessage.setText(message);

        ViewGroup favoriteContainer = v.findViewById(R.id.favoriteContainer);
        // A warning already shown is replaced, so that showItemView's single removal clears it.
        View shownWarning = favoriteContainer.findViewById(R.id.warningContainer);
        if (shownWarning != null)
            favoriteContainer.removeView(shownWarning);
        favoriteContainer.addView(warningLayout, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Placeholder for an empty-result view; currently does nothing.
     *
     * @param visible a boolean indicating if the view shall be visible
     */
    private void showNoItemView(boolean visible) {

    }

    /**
     * show the item view
     */
    public static void showItemView() {
        // if warning view exists, remove it
        View noFile = v.findViewById(R.id.warningContainer);
        // The null check lets this run when no warning is present, as it does for every favorite
        // fillItems adds.
        if(noFile != null) {
            ViewGroup parentView = (ViewGroup) noFile.getParent();
            if(parentView != null) {
                parentView.removeView(noFile);
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    public static void itemsEmpty() {
    }
}
