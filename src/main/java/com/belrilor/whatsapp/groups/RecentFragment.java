/*
 * Shows approved groups from the Firestore groups collection as a one-column list kept current by
 * a snapshot listener, and lets the user submit a new group for approval. onCreateView builds the
 * list, starts the listener (filtered to one category when a type argument is given) and wires the
 * add dialog; onDestroyView removes the listener. Search queries filter the loaded items by title
 * and pass the result to the adapter. The list view, add button, root view and items are static,
 * so showItemView and showWarningLayout can be called without an instance, including from the
 * connectivity receiver, and they act on the view from the latest onCreateView.
 */
package com.belrilor.whatsapp.groups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RecentFragment extends Fragment implements SearchView.OnQueryTextListener {


    /**
     * Static, like add, v, items and context, and overwritten on each onCreateView; the static
     * helpers below need these set first and throw a NullPointerException if called before any
     * view exists.
     */
    static RecyclerView recyclerView;
    GroupAdapter adapter;
    MainActivity mainActivity;
    FirebaseFirestore db;
    /** The snapshot listener added in onCreateView, removed with the view. */
    ListenerRegistration registration;
    final String TAG = "FirestoreTag";
    /**
     * Spinner position last chosen in the add dialog, saved as the new group's category index; 9
     * until the spinner reports a selection.
     */
    int catId = 9;
    static Context context;
    /**
     * Category names from resources; a document's category number is an index into this array.
     */
    String[] catArray;
    /**
     * Category name from the TYPE argument, set only in the filtered branch.
     */
    String type;
    RelativeLayout splash;
    static FloatingActionButton add;
    /**
     * Current listener results, rebuilt from scratch on each snapshot; search filters from this
     * full list, not from what the adapter last showed.
     */
    static List<Group> items;
    static View v;

    public RecentFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_recent, container, false);
        items = new ArrayList<>();

        context = getContext();

        db = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build();
        // Settings are applied before the queries below use db; timestamp fields in snapshots then
        // come back as Timestamp objects.
        db.setFirestoreSettings(settings);
        catArray = getResources().getStringArray(R.array.category_array);

        recyclerView = v.findViewById(R.id.recyclerView);

        // Span count 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given items; the listeners fill items and then call notifyDataSetChanged
        // to update the screen.
        adapter = new GroupAdapter(getContext(), items, AppConstants.RECENT);
        recyclerView.setAdapter(adapter);

        mainActivity = new MainActivity();
        Bundle bundle = this.getArguments();
        // A TYPE argument selects the category branch below; without it every approved group is
        // listed.
        if ((bundle != null) && (bundle.getString(AppConstants.TYPE) != null)) {
            type = bundle.getString(AppConstants.TYPE);
            Log.d("catType", type);

            // Only documents whose IS_APPROVED field is true are returned, so submissions written
            // with false stay hidden until that field is changed.
            registration = db.collection("groups")
                    .whereEqualTo(AppConstants.IS_APPROVED, true)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            // On error the last list stays on screen; snapshot is only read when e
                            // is null.
                            if (e != null) {
                                Log.w(TAG, "Listen failed.", e);
                                return;
                            }
                            // The list is cleared first, so a warning shows on every event until
                            // showItemView removes it for a match.
                            items.clear();
                            // Connection state picks the warning: the no-internet icon and text
                            // when Tools.isConnect is false, otherwise the no-result one, which
                            // keeps the add button visible.
                            if ((items.isEmpty()) && (!Tools.isConnect(getContext())))
                                showWarningLayout(R.drawable.ic_no_wifi, context.getString(R.string.no_internet_text));
                            else if (items.isEmpty())
                                showWarningLayout(R.drawable.ic_no_file, context.getString(R.string.noResult));
                            // These values live outside the loop, so a document missing a field
                            // keeps the value read from the document before it; cat starts at 9.
                            String title = "", description = "", link = "";
                            int cat = 9;
                            for (QueryDocumentSnapshot doc : snapshot) {
                                if (doc.get(AppConstants.GROUP_TITLE) != null)
                                    title = doc.getString(AppConstants.GROUP_TITLE);

                                if (doc.get(AppConstants.GROUP_DESCRIPTION) != null)
                                    description = doc.getString(AppConstants.GROUP_DESCRIPTION);

                                if (doc.get(AppConstants.GROUP_LINK) != null)
                                    link = doc.getString(AppConstants.GROUP_LINK);

                                if (doc.get(AppConstants.GROUP_CATEGORY) != null) {
                                    // getLong reads the stored number, so the field has to be
                                    // numeric; intValue keeps its low 32 bits.
                                    cat = doc.getLong(AppConstants.GROUP_CATEGORY).intValue();
                                }


                                // Indexes outside catArray are skipped: with ten names, 9 is the
                                // last valid index and 10 or -1 is dropped.
                                if (cat < 0 || cat >= catArray.length)
                                    continue;

                                // matches treats the category name as a regular expression over
                                // all of type, so a plain name selects only groups whose category
                                // text equals type.
                                if (type.matches(catArray[cat])) {
                                    items.add(new Group(title, description, catArray[cat], link));
                                    // Each match removes the warning shown above and shows the
                                    // list again.
                                    RecentFragment.showItemView();
                                    adapter.notifyDataSetChanged();
                                    Log.d(TAG, "Current cites in CA: " + items);
                                }

                            }

                        }
                    });

        } else {

            // Same listener without the category test: every approved document with a valid index
            // is listed.
            registration = db.collection("groups")
                    .whereEqualTo(AppConstants.IS_APPROVED, true)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            if (e != null) {
                                Log.w(TAG, "Listen failed.", e);
                                return;
                            }

                            items.clear();
                            if ((items.isEmpty()) && (!Tools.isConnect(getContext())))
                                showWarningLayout(R.drawable.ic_no_wifi, context.getString(R.string.no_internet_text));
                            else if (items.isEmpty())
                                showWarningLayout(R.drawable.ic_no_file, context.getString(R.string.noResult));

                            String title = "", description = "", link = "";
                            int cat = 9;
                            for (QueryDocumentSnapshot doc : snapshot) {
                                if (doc.get(AppConstants.GROUP_TITLE) != null)
                                    title = doc.getString(AppConstants.GROUP_TITLE);

                                if (doc.get(AppConstants.GROUP_DESCRIPTION) != null)
                                    description = doc.getString(AppConstants.GROUP_DESCRIPTION);

                                if (doc.get(AppConstants.GROUP_LINK) != null)
                                    link = doc.getString(AppConstants.GROUP_LINK);

                                if (doc.get(AppConstants.GROUP_CATEGORY) != null) {
                                    cat = doc.getLong(AppConstants.GROUP_CATEGORY).intValue();
                                }
                                if (cat < 0 || cat >= catArray.length)
                                    continue;
                                // Listed under its category name from catArray, not the stored
                                // number.
                                items.add(new Group(title, description, catArray[cat], link));
                                RecentFragment.showItemView();
                                adapter.notifyDataSetChanged();
                                Log.d(TAG, "Current cites in CA: " + items);
                            }

                        }

                    });
        }

        // The add button opens a dialog for submitting a new group.
        add = v.findViewById(R.id.floatingActionButtonAdd);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View dialog_layout = LayoutInflater.from(getContext()).inflate(R.layout.add_dialog_layout, null);
                // Not cancelable, so it closes only through Cancel or after a write result.
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setCancelable(false);

                final EditText groupTitle = dialog_layout.findViewById(R.id.groupTitleDialog);
                final EditText groupDescription = dialog_layout.findViewById(R.id.groupDescriptionDialog);
                final Spinner spinner = dialog_layout.findViewById(R.id.spinnerCategoryDialog);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.category_array));

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same category_array, so it lines up with catArray
                        // when the listeners read it back.
                        catId = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                final EditText groupLink = dialog_layout.findViewById(R.id.groupLinkDialog);
                Button addButton = dialog_layout.findViewById(R.id.addButton);
                Button cancelButton = dialog_layout.findViewById(R.id.cancelButton);
                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String title = groupTitle.getText().toString();
                        String link = groupLink.getText().toString();
                        // Removing the invite prefix leaves the document id: for a link made of
                        // DEFAULT_LINK followed by abc123, linkID is abc123.
                        String linkID = link.replace(AppConstants.DEFAULT_LINK, "");
                        // A slash would make the id a Firestore path rather than a single
                        // document, so such links are rejected, including any full link that does
                        // not start with DEFAULT_LINK.
                        if (linkID.contains("/")) {
                            AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
                            mAlertDialog.setTitle(getString(R.string.failed));
                            mAlertDialog.setMessage(getString(R.string.invalidLink));
                            mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.oK),
                                    new DialogInterface.OnClickListener() {
                                        @Override

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            mAlertDialog.show();
                        } else {

                            // matches("") is true only for an empty string. A link that is only the
                            // invite prefix leaves no document id, so it counts as empty. The
                            // description may be left empty.
                            if ((title.matches("")) || (linkID.matches(""))) {
                                Toast.makeText(getContext(), "" + getString(R.string.nullText), Toast.LENGTH_SHORT).show();
                            } else {

                                // The stored link is the full text as entered, while only linkID
                                // names the document.
                                Map<String, Object> group = new HashMap<>();
                                group.put(AppConstants.GROUP_TITLE, groupTitle.getText().toString());
                                group.put(AppConstants.GROUP_DESCRIPTION, groupDescription.getText().toString());
                                // The category is stored as the spinner index, the number the
                                // listeners map back through catArray.
                                group.put(AppConstants.GROUP_CATEGORY, catId);
                                group.put(AppConstants.GROUP_LINK, groupLink.getText().toString());
                                // New groups start unapproved, so neither listener returns them.
                                group.put(AppConstants.IS_APPROVED, false);


                                // set writes the document under linkID and replaces any existing
                                // one, so submitting the same link again overwrites the earlier
                                // entry, approval flag included.
                                db.collection("groups").document(linkID)
                                        .set(group)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {

                                            @Override
                                            public void onSuccess(Void aVoid) {

                                                // The entry dialog closes only once the write
                                                // reports back, and a success dialog takes its
                                                // place.
                                                alertDialog.dismiss();

                                                AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
                                                mAlertDialog.setTitle(getString(R.string.success));
                                                mAlertDialog.setMessage(getString(R.string.successMessage));
                                                mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.oK),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                mAlertDialog.show();
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                Log.d("failedMessage", e.toString());
                                                // On failure the entry dialog also closes, so the
                                                // typed values are lost and must be entered again.
                                                alertDialog.dismiss();
                                                AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
                                                mAlertDialog.setTitle(getString(R.string.failed));
                                                mAlertDialog.setMessage(getString(R.string.failedMessage));
                                                mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.oK),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                mAlertDialog.show();
                                            }
                                        });
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // cancel closes the dialog without writing anything.
                        alertDialog.cancel();
                    }
                });
                alertDialog.setView(dialog_layout);
                alertDialog.show();
            }
        });

        adapter.notifyDataSetChanged();
        // Needed for the fragment's onCreateOptionsMenu to be called, which attaches the search
        // box.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Without this the listener outlives the view and keeps rewriting the shared items list.
        registration.remove();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The fragment itself receives query text through the two callbacks below.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Lowercasing both sides makes the title match case-insensitive: query ab finds the title
        // My ABC Group.
        String userInput = s.toLowerCase();
        List<Group> newList = new ArrayList<>();
        for (Group group : items) {
            if (group.getTitle().toLowerCase().contains(userInput)) {
                newList.add(group);
                RecentFragment.showItemView();
            }
        }
        // An empty result shows the no-file warning, which also hides the add button because its
        // text differs from the no-result string.
        if (newList.size() == 0)
            showWarningLayout(R.drawable.ic_no_file, getString(R.string.noFile));
        else
            showItemView();
        adapter.updateList(newList, s);
        return true;
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean onQueryTextChange(String s) {
        // Runs on each change of the text with the same filter as submit; an empty query matches
        // every title because contains of an empty string is true, so clearing the box restores
        // all items.
        String userInput = s.toLowerCase();
        List<Group> newList = new ArrayList<>();
        for (Group group : items) {
            if (group.getTitle().toLowerCase().contains(userInput)) {
                newList.add(group);
                RecentFragment.showItemView();
            }
        }
        if (newList.size() == 0)
            showWarningLayout(R.drawable.ic_no_file, getString(R.string.noFile));
        else
            showItemView();
        adapter.updateList(newList, s);

        return true;
    }

    /**
     * Replaces the list with a full-size warning of the given icon and text inside the container
     * of v. It inflates through MyApplication's current activity, so that activity must have been
     * registered first.
     */
    public static void showWarningLayout(int imageId, String text) {

        LayoutInflater inflater = (LayoutInflater) MyApplication.getCurrentActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View warningLayout = inflater.inflate(R.layout.warning, null);
        ImageView imageView = warningLayout.findViewById(R.id.ivWarning);
        TextView textView = warningLayout.findViewById(R.id.tvWarning);
        imageView.setImageResource(imageId);
        textView.setText(text);
        ViewGroup vp = v.findViewById(R.id.recentContainer);
        // A warning already shown is replaced, so that showItemView's single removal clears it.
        View shownWarning = vp.findViewById(R.id.warningContainer);
        if (shownWarning != null)
            vp.removeView(shownWarning);
        // The warning view goes in at index 0, covering the container, and the list is hidden.
        vp.addView(warningLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setVisibility(View.GONE);
        // matches uses the no-result string as a pattern over all of text; any other warning, such
        // as no internet or no file, also hides the add button.
        if (!text.matches(context.getString(R.string.noResult)))
            add.setVisibility(View.GONE);

    }

    /**
     * Undoes showWarningLayout: removes one warning view if present and shows the list and add
     * button again; with no warning shown it only resets visibility.
     */
    public static void showItemView() {
        View warningLayout = v.findViewById(R.id.warningContainer);
        if (warningLayout != null) {
            // The warning is removed from whatever parent holds it, which after showWarningLayout
            // is the container.
            ViewGroup vg = (ViewGroup) warningLayout.getParent();
            if (vg != null)
                vg.removeView(warningLayout);
        }

        recyclerView.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);


    }


}
