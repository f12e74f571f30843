/*
 * Drives the app end to end under Robolectric. Each test seeds the groups collection through put,
 * starts MainActivity with start, then acts through bottom navigation, the toolbar SearchView,
 * list rows and dialogs, and reads the screen back as text. The RecyclerViews are measured and
 * laid out by hand so that their rows exist. The main looper is idled because snapshot events,
 * broadcasts and view updates all arrive as posted messages. Favourites are checked directly in
 * the local DB. Data written with put after start reaches the screen only after idle runs.
 */
package com.belrilor.whatsapp.groups;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrilor.whatsapp.groups.db.DB;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each job of the app, run from MainActivity with the Firestore stand-in as the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void emptyServer() throws Exception {
        // The stand-in keeps its data for the process; each test starts with a new one.
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target works because the field is static; the next getInstance then builds an
        // empty database.
        instance.set(null, null);
    }

    @Test
    public void startListsTheApprovedGroups() {
        put("a", "Chess", 0, true);
        put("b", "Daily news", 2, true);
        put("c", "Waiting", 3, false);
        start();
        // Only approved documents are listed, a before b. Categories 0 and 2 show as Friends and
        // News, and c is left out because it is not approved.
        assertEquals(asList("Chess/Friends", "Daily news/News"), groups());
    }

    @Test
    public void browseGroupsSkipsUnknownCategoriesAndUpdatesWhileOpen() {
        put("a", "Chess", 0, true);
        // The grid has twelve categories, 0 to 11, so category 12 has no name and Lost is never
        // listed.
        put("z", "Lost", 12, true);
        start();
        assertEquals(asList("Chess/Friends"), groups());

        put("b", "Daily news", 2, true);
        // Written after start, this group reaches the open list only once idle runs the posted
        // snapshot update.
        idle();
        assertEquals(asList("Chess/Friends", "Daily news/News"), groups());
        assertNull(warning());
    }

    @Test
    public void browseGroupsWarnsWhenNothingIsListed() {
        put("c", "Waiting", 3, false);
        start();
        assertEquals(activity.getString(R.string.noResult), warning());
        // With only an unapproved group there is nothing to list. The noResult warning shows and
        // the add button stays visible.
        assertTrue(activity.findViewById(R.id.floatingActionButtonAdd).isShown());

        // The groups screen left behind no longer listens once another screen shows.
        navigate(R.id.navigation_favorites);
        put("d", "Lost", 12, true);
        navigate(R.id.navigation_groups);
        assertEquals(activity.getString(R.string.noResult), warning());

        network(null);
        // With no active network, a fresh start shows no_internet_text instead of noResult.
        start();
        assertEquals(activity.getString(R.string.no_internet_text), warning());
    }

    @Test
    public void searchGroupsNarrowsTheListAndMarksTheMatch() {
        put("a", "Chess club", 0, true);
        put("b", "Daily news", 2, true);
        start();

        // setQuery with false changes the text without submitting, so the filter runs on each
        // change.
        search().setQuery("x", false);
        search().setQuery("xy", false);
        search().setQuery("xyz", false);
        // Nothing matches xyz, so the noFile warning shows.
        assertEquals(activity.getString(R.string.noFile), warning());

        search().setQuery("CLUB", false);
        assertNull(warning());
        assertEquals(asList("Chess club/Friends"), groups());
        Spanned title = (Spanned) ((TextView) rows(R.id.recyclerView).get(0).findViewById(R.id.groupTitle)).getText();
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, span.getForegroundColor());
        // CLUB matches "Chess club" regardless of case. The red span covers 6 to 10, exactly the
        // word club.
        assertEquals(6, title.getSpanStart(span));
        assertEquals(10, title.getSpanEnd(span));

        search().setQuery("", false);
        // An empty query restores the full list and clears the warning.
        assertEquals(asList("Chess club/Friends", "Daily news/News"), groups());
        assertNull(warning());
    }

    @Test
    public void addGroupForReview() {
        start();
        // The listener is attached before the dialog writes, so waiting fills in as writes arrive.
        List<QueryDocumentSnapshot> waiting = documents(FirebaseFirestore.getInstance().collection("groups")
                .whereEqualTo("IS_APPROVED", false));
        Dialog dialog = openAddDialog();

        type(dialog, R.id.groupLinkDialog, AppConstants.DEFAULT_LINK + "abc");
        dialog.findViewById(R.id.addButton).performClick();
        // A link with no title is refused with the nullText toast.
        assertEquals(activity.getString(R.string.nullText), ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.groupTitleDialog, "Chess");
        type(dialog, R.id.groupLinkDialog, AppConstants.DEFAULT_LINK);
        // Clearing toasts first makes the next check see a new toast, not the earlier one. A title
        // with the bare DEFAULT_LINK and nothing after it is refused the same way.
        ShadowToast.reset();
        dialog.findViewById(R.id.addButton).performClick();
        assertEquals(activity.getString(R.string.nullText), ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.groupLinkDialog, AppConstants.DEFAULT_LINK + "abc/def");
        dialog.findViewById(R.id.addButton).performClick();
        // A link with a path after the code, abc/def, gets an invalidLink dialog. The idle and
        // empty check that follow show nothing was written.
        assertEquals(activity.getString(R.string.invalidLink), message(ShadowDialog.getLatestDialog()));
        idle();
        assertTrue(waiting.isEmpty());

        type(dialog, R.id.groupLinkDialog, AppConstants.DEFAULT_LINK + "abc");
        ((Spinner) dialog.findViewById(R.id.spinnerCategoryDialog)).setSelection(4);
        // Idle lets the spinner deliver its selection of category 4 before the click reads it.
        idle();
        dialog.findViewById(R.id.addButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.successMessage), message(ShadowDialog.getLatestDialog()));
        // A valid entry closes the dialog, shows successMessage and writes one unapproved
        // document. Its category reads back as a Long, and the groups list stays empty.
        assertEquals(1, waiting.size());
        assertEquals("Chess", waiting.get(0).getString("GROUP_TITLE"));
        assertEquals(Long.valueOf(4), waiting.get(0).getLong("GROUP_CATEGORY"));
        assertEquals(AppConstants.DEFAULT_LINK + "abc", waiting.get(0).getString("GROUP_LINK"));
        assertTrue(groups().isEmpty());

        // Approving the document with id "abc" takes the one written by the dialog off the waiting list.
        put("abc", "Chess", 4, true);
        idle();
        assertTrue(waiting.isEmpty());

        dialog = openAddDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoriesGridShowsEachCategoryAndSearchesIt() {
        start();
        navigate(R.id.navigation_categories);
        // The eighth cell shows cat8 and the ninth shows cat7, so string names and grid positions
        // differ there. The images below follow grid order.
        int[] titles = {R.string.cat0, R.string.cat1, R.string.cat2, R.string.cat3, R.string.cat4, R.string.cat5,
                R.string.cat6, R.string.cat8, R.string.cat7, R.string.cat9, R.string.cat10, R.string.cat11};
        int[] images = {R.drawable.ic_friends, R.drawable.ic_islamic, R.drawable.ic_news, R.drawable.ic_funny,
                R.drawable.ic_learning, R.drawable.ic_history, R.drawable.ic_programming, R.drawable.ic_health_bueaty,
                R.drawable.ic_business, R.drawable.ic_sports, R.drawable.ic_political, R.drawable.ic_others};
        List<View> cells = rows(R.id.recyclerViewFav);
        assertEquals(12, cells.size());
        for (int i = 0; i < cells.size(); i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) cells.get(i).findViewById(R.id.catTitle)).getText().toString());
            ImageView image = cells.get(i).findViewById(R.id.catImage);
            // getCreatedFromResId reports the drawable resource the image was loaded from.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        search().setQuery("spo", false);
        // spo narrows the grid to the single Sports cell.
        assertEquals(asList("Sports"), texts(R.id.recyclerViewFav, R.id.catTitle));
        search().setQuery("xyz", false);
        assertEquals(activity.getString(R.string.noFile), warning());
        search().setQuery("s", false);
        assertNull(warning());
        // After the noFile case, a matching query must hide the warning and show the grid again.
        assertTrue(activity.findViewById(R.id.recyclerViewFav).isShown());
    }

    @Test
    public void openCategoryListsItsGroupsAndBackReturnsToTheGrid() {
        put("a", "Chess", 0, true);
        put("b", "Daily news", 2, true);
        put("c", "Old friends", 0, true);
        put("d", "Waiting friends", 0, false);
        start();
        navigate(R.id.navigation_categories);
        rows(R.id.recyclerViewFav).get(0).performClick();
        idle();
        // The first cell is category 0, Friends. Only its approved groups a and c are listed; d is
        // unapproved and b is News.
        assertEquals(asList("Chess/Friends", "Old friends/Friends"), groups());

        activity.onBackPressed();
        idle();
        // Back returns to the grid with all 12 cells.
        assertEquals(12, rows(R.id.recyclerViewFav).size());
    }

    @Test
    public void joinGroupOpensItsLink() {
        put("a", "Chess", 0, true);
        put("b", "Daily news", 2, true);
        start();
        rows(R.id.recyclerView).get(1).findViewById(R.id.joinGroup).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The second row is b, so its join button starts ACTION_VIEW on DEFAULT_LINK plus b.
        assertEquals(AppConstants.DEFAULT_LINK + "b", intent.getDataString());
    }

    @Test
    public void favouriteGroupIsStoredTickedAndRemoved() {
        put("a", "Chess", 0, true);
        put("b", "Daily news", 2, true);
        start();
        rows(R.id.recyclerView).get(0).findViewById(R.id.favoriteGroup).performClick();
        assertEquals(activity.getString(R.string.favoritesChanged), ShadowToast.getTextOfLatestToast());
        // Ticking the first row stores its title, link, category name and the flag "true", and
        // shows the favoritesChanged toast.
        assertEquals(asList("Chess|" + AppConstants.DEFAULT_LINK + "a|Friends|true"), favourites());

        navigate(R.id.navigation_categories);
        navigate(R.id.navigation_groups);
        // Leaving and coming back rebuilds the list from scratch, so the tick on Chess must come
        // from the stored row.
        assertTrue(((CheckBox) rows(R.id.recyclerView).get(0).findViewById(R.id.favoriteGroup)).isChecked());
        assertFalse(((CheckBox) rows(R.id.recyclerView).get(1).findViewById(R.id.favoriteGroup)).isChecked());

        DB db = db();
        db.addItemFavorite("Chess again", AppConstants.DEFAULT_LINK + "a", "", "Friends", "true");
        db.close();
        rows(R.id.recyclerView).get(0).findViewById(R.id.favoriteGroup).performClick();
        // Two rows now share Chess's link, and one untick removes both. This shows removal works
        // by link, not by row id.
        assertTrue(favourites().isEmpty());

        // An adapter built without a screen name removes by link, as outside the favourites screen.
        List<Group> chess = new ArrayList<>(asList(new Group("Chess", "", "Friends", AppConstants.DEFAULT_LINK + "a")));
        // The cast picks the constructor overload that takes a RecyclerView.
        GroupAdapter adapter = new GroupAdapter(activity, (RecyclerView) null, chess);
        adapter.UpdateFavorites(true, 0);
        adapter.UpdateFavorites(false, 0);
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void favouritesScreenListsSearchesAndRemoves() {
        start();
        navigate(R.id.navigation_favorites);
        // An empty table shows noFavorites.
        assertEquals(activity.getString(R.string.noFavorites), warning());

        DB db = db();
        db.addItemFavorite("Old", "link1", "", "News", "true");
        db.addItemFavorite("Hidden", "link2", "", "News", "false");
        // Hidden's flag is "false", so the screen leaves it out.
        db.addItemFavorite("New", "link3", "", "Sports", "true");
        db.close();
        navigate(R.id.navigation_groups);
        navigate(R.id.navigation_favorites);
        // Navigating away and back reloads from the DB. New lists before Old, the reverse of
        // insertion order.
        assertEquals(asList("New/Sports", "Old/News"), texts(R.id.recyclerViewFav, R.id.groupTitle, R.id.groupCategory));
        assertNull(warning());

        search().setQuery("x", false);
        search().setQuery("xy", false);
        search().setQuery("ol", false);
        // After queries that match nothing, ol finds only Old and the warning clears.
        assertEquals(asList("Old/News"), texts(R.id.recyclerViewFav, R.id.groupTitle, R.id.groupCategory));
        assertNull(warning());
        search().setQuery("", false);

        rows(R.id.recyclerViewFav).get(0).findViewById(R.id.favoriteGroup).performClick();
        assertEquals(asList("Old/News"), texts(R.id.recyclerViewFav, R.id.groupTitle, R.id.groupCategory));
        // Unticking New removes it from both the screen and the table. The remaining table rows
        // keep their insertion order.
        assertEquals(asList("Old|link1|News|true", "Hidden|link2|News|false"), favourites());

        rows(R.id.recyclerViewFav).get(0).findViewById(R.id.favoriteGroup).performClick();
        assertEquals(activity.getString(R.string.noFavorites), warning());
        // Unticking Old empties the screen, so noFavorites returns. Hidden stays in the table
        // because it was never listed.
        assertEquals(asList("Hidden|link2|News|false"), favourites());
    }

    @Test
    public void connectivityShowsTheBannerAndHidesTheAdWhileOffline() {
        start();
        View banner = activity.findViewById(R.id.noWifi);
        View ad = activity.findViewById(R.id.adView);
        // The default network counts as connected, so the banner starts hidden.
        assertFalse(banner.isShown());

        network(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(banner.isShown());
        assertEquals(activity.getString(R.string.wifi), ((TextView) banner).getText().toString());
        // With no active network, the broadcast shows the banner with the wifi text and sets the
        // ad to GONE. idle is needed because the broadcast arrives through the main looper.
        assertEquals(View.GONE, ad.getVisibility());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(banner.isShown());
        // A connected Wi-Fi network hides the banner and shows the ad again.
        assertTrue(ad.isShown());
    }

    @Test
    public void dbUpdatesAndRemovesAFavourite() {
        DB db = db();
        // addItemFavorite returns the new row's id as a long, narrowed here for the int-based
        // calls.
        int id = (int) db.addItemFavorite("Chess", "link1", "", "Friends", "true");
        Cursor row = db.getItemFavorite(id);
        assertTrue(row.moveToFirst());
        assertEquals("Chess", row.getString(row.getColumnIndex("TITLE_COLUMN")));
        row.close();

        assertEquals(1, db.updateFavoritesFavorite(id, "false"));
        // The update reports one changed row and alters only the flag.
        assertEquals(asList("Chess|link1|Friends|false"), favourites());
        start();
        navigate(R.id.navigation_favorites);
        // A row flagged "false" is not listed, so the favourites screen shows its warning.
        assertEquals(activity.getString(R.string.noFavorites), warning());

        assertEquals(1, db.removeFromFavorite(id));
        row = db.getItemFavorite(id);
        // Removal reports one row, and a later lookup by the same id finds none.
        assertEquals(0, row.getCount());
        row.close();
        db.close();
    }

    private void start() {
        // setup runs create, start, resume and visible; idle then delivers the first posted
        // snapshots.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every message due on the main looper, which delivers posted Firestore events,
        // broadcasts and view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void navigate(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
    }

    private SearchView search() {
        return (SearchView) activity.toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    private List<View> rows(int listId) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        // Nothing lays the list out without a real window, so this measure and layout makes it
        // bind rows. Only rows within the 5000-pixel height get bound.
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /** The given texts of each row of a list, joined by "/". */
    private List<String> texts(int listId, int... textIds) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(listId)) {
            StringBuilder text = new StringBuilder();
            for (int textId : textIds)
                text.append(text.length() == 0 ? "" : "/").append(((TextView) row.findViewById(textId)).getText());
            texts.add(text.toString());
        }
        return texts;
    }

    private List<String> groups() {
        return texts(R.id.recyclerView, R.id.groupTitle, R.id.groupCategory);
    }

    /** The text of the warning shown, or null. */
    private String warning() {
        idle();
        TextView text = activity.findViewById(R.id.tvWarning);
        // isShown is also false when a parent view is hidden.
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    private Dialog openAddDialog() {
        activity.findViewById(R.id.floatingActionButtonAdd).performClick();
        idle();
        // The add button opens a dialog; getLatestDialog returns the one shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets what getActiveNetworkInfo returns; null means no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static DB db() {
        // Each call opens a new DB handle, which the caller must close.
        return new DB(context()).open();
    }

    /** Each favourites row as title|link|category|flag, in table order. */
    private static List<String> favourites() {
        List<String> rows = new ArrayList<>();
        DB db = db();
        // Reads every row, whatever its flag, which is why Hidden appears in these results.
        Cursor cursor = db.getItemFavorite();
        while (cursor.moveToNext())
            rows.add(cursor.getString(cursor.getColumnIndex("TITLE_COLUMN")) + "|"
                    + cursor.getString(cursor.getColumnIndex("THUMBNAIL_COLUMN")) + "|"
                    + cursor.getString(cursor.getColumnIndex("TYPE_COLUMN")) + "|"
                    + cursor.getString(cursor.getColumnIndex("IS_FAVORITE_COLUMN")));
        cursor.close();
        db.close();
        return rows;
    }

    /** The query's documents, kept up to date while the test runs. */
    private static List<QueryDocumentSnapshot> documents(Query query) {
        final List<QueryDocumentSnapshot> documents = new ArrayList<>();
        query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
                // Clearing and refilling on each event keeps the list equal to the latest
                // snapshot. The idle below delivers the first one before returning.
                documents.clear();
                for (QueryDocumentSnapshot document : snapshot)
                    documents.add(document);
            }
        });
        idle();
        return documents;
    }

    private static void put(String id, String title, int category, boolean approved) {
        Map<String, Object> group = new HashMap<>();
        group.put("GROUP_TITLE", title);
        group.put("GROUP_DESCRIPTION", "About " + title);
        // Passed as an int; the add-group test reads such values back as a Long.
        group.put("GROUP_CATEGORY", category);
        group.put("GROUP_LINK", AppConstants.DEFAULT_LINK + id);
        group.put("IS_APPROVED", approved);
        // The returned task is ignored. Listeners learn of the write only when the main looper
        // next idles.
        FirebaseFirestore.getInstance().collection("groups").document(id).set(group);
    }
}
