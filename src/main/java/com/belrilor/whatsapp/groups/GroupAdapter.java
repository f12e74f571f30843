/*
 * Shows groups with title, description, category, a favorite checkbox and a join button. Each bind
 * reads the favorites table through DB to tick groups whose link is saved. The checkbox toggles a
 * group between added and removed through UpdateFavorites, and MainActivity is notified each time.
 * The fragment tag decides how removal works: in the FAVORITE list the group leaves the list, and
 * an emptied list shows FavoriteFragment's warning; elsewhere every stored row with the same link
 * is deleted. updateList swaps in a filtered copy plus the search string used to color matching
 * titles.
 */
package com.belrilor.whatsapp.groups;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belrilor.whatsapp.groups.db.DB;
import com.belrilor.whatsapp.groups.db.MySqliteDatabaseHelper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class GroupAdapter  extends RecyclerView.Adapter<GroupAdapter.MyHolder> {

    private LayoutInflater inflater;
    private List<Group> groups;
    final Context context;
    /**
     * Read and written only through getChecked and setChecked; binding and the checkbox use each
     * Group's selected flag instead.
     */
    private boolean isChecked ;
    IClickListener iClickListener;
    MainActivity mainActivity;
    MyHolder holder;
    String searchString;
    String fragment;

    interface IClickListener {
        void onItemClick(int position, Group group);
    }


    public GroupAdapter(Context context, List<Group> groups, String fragment) {
        this.groups = groups;
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        // The context must be a MainActivity, which receives favorite changes and join taps.
        mainActivity = (MainActivity)context;
    }


    /**
     * rv is not stored and fragment stays null, so unchecking a box takes the delete-by-link path.
     */
    public GroupAdapter(Context context, RecyclerView rv, List<Group> groups) {
        this.groups = groups;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mainActivity = (MainActivity)context;
    }

    /**
     * A searchString set here applies highlighting from the first bind; fragment also stays null.
     */
    public GroupAdapter(Context context, List<Group> groups, RecyclerView rv, String searchString) {
        this.groups = groups;
        this.searchString = searchString;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mainActivity = (MainActivity)context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.item_layout, parent, false);
        return new MyHolder(view, mainActivity);

    }

    // This method binds our Group objects to Holder objects (inflate views objects with data from our model)
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        this.holder = holder;

        if (!groups.isEmpty()) {
            // The title is plain when there is no search or an exact case-insensitive match.
            // Otherwise the first match is red, e.g. title "Java Devs" with "dev" gives a span
            // from 5 to 8.
            if (searchString == null || searchString.equalsIgnoreCase(groups.get(position).getTitle())) {
                holder.title.setText(groups.get(position).getTitle());
            } else if (groups.get(position).getTitle().toLowerCase().contains(searchString.toLowerCase())) {
                int indexOfSearch = groups.get(position).getTitle().toLowerCase().indexOf(searchString.toLowerCase());
                int endIndex = indexOfSearch + searchString.length();
                Spannable spantext = Spannable.Factory.getInstance().newSpannable(groups.get(position).getTitle());
                spantext.setSpan(new ForegroundColorSpan(Color.RED), indexOfSearch, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(spantext);
            }

            holder.description.setText(groups.get(position).getDescription());
            holder.category.setText(groups.get(position).getCategory());

            // The database is read on every bind; the handler is closed before the click listener
            // is set.
            DB dbHandler = new DB(context);
            dbHandler.open();

            Cursor itemCursor = dbHandler.getItemFavorite();

            // mark the group as favorite if its link is stored in the favorites
            for (int i = itemCursor.getCount() - 1; i >= 0; i--) {
                itemCursor.moveToPosition(i);

                String link = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.LINK_COLUMN));
                String isFavorite = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.IS_FAVORITE_COLUMN));

                // A row marks this group when its flag is "true" and LINK_COLUMN equals the
                // group link.
                if ((isFavorite.matches("true")) && (link.equals(groups.get(position).getLink()))) {
                    // Ticking the box and setting the selected flag go together, because the click
                    // listener reads the flag, not the box.
                    holder.favorite.setChecked(true);
                    groups.get(position).setSelected(true);
                }
            }

            itemCursor.close();
            dbHandler.close();

            // The tag records the bound position; notifyDataSetChanged after each update rebinds
            // and rewrites it, so tags stay aligned after a removal.
            holder.favorite.setTag(position);
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check items if selected or not
                    Integer pos = (Integer) holder.favorite.getTag();

                    // The selected flag decides the direction: a selected group is removed, any
                    // other is added.
                    if (groups.get(pos).isSelected()) {
                        groups.get(pos).setSelected(false);
                        // here we call the method to update the database
                        UpdateFavorites(false, pos);
                        mainActivity.addToFavorite();

                    } else {
                        groups.get(pos).setSelected(true);
                        UpdateFavorites(true, pos);
                        mainActivity.addToFavorite();

                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setiClickListener(IClickListener iClickListener){
        this.iClickListener = iClickListener;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }



    public void UpdateFavorites(boolean isChecked, int position) {
        DB dbHandler = new DB(context);
        dbHandler.open();

        // The flag "true" is the value fillItems and onBindViewHolder test for.
        if (isChecked) {
            // The link is passed here and is what later lookups compare against LINK_COLUMN.
            dbHandler.addItemFavorite(groups.get(position).getTitle(), groups.get(position).getLink(), groups.get(position).getDescription(), groups.get(position).getCategory(), "true");

        }else {
            // Deletes by the group's id, which for groups built by FavoriteFragment is the
            // favorites row id.
            dbHandler.removeFromFavorite(groups.get(position).getId());

            if (AppConstants.FAVORITE.equals(fragment)) {
                // When groups is still FavoriteFragment's items list, this removal shrinks that
                // list too.
                groups.remove(position);
                // show the warning layout
                if (groups.isEmpty()) {
                    mainActivity.toolbar.getMenu().clear();

                    // Static call, so it acts on FavoriteFragment's most recently created view.
                    FavoriteFragment.showWarningLayout(R.drawable.ic_no_favorite, context.getString(R.string.noFavorites));
                }
            } else {
                // Outside the favorites list, rows are also matched by link, so favorites saved
                // for this group under any row id are removed.
                dbHandler.open();

                Cursor itemCursor = dbHandler.getItemFavorite();


                // remove every favorite entry stored with this group's link
                for (int i = itemCursor.getCount() - 1; i >= 0; i--) {
                    itemCursor.moveToPosition(i);

                    int idInFavoriteDB = itemCursor.getInt(itemCursor.getColumnIndex(MySqliteDatabaseHelper.ID_COLUMN));
                    String link = itemCursor.getString(itemCursor.getColumnIndex(MySqliteDatabaseHelper.LINK_COLUMN));


                    if (link.equals(groups.get(position).getLink())) {
                        dbHandler.removeFromFavorite(idInFavoriteDB);
                    }
                }

                itemCursor.close();
            }
        }

        dbHandler.close();

        // Rebinding refreshes checkboxes and position tags after the change.
        notifyDataSetChanged();
    }

    public void updateList(List<Group> list, String searchString) {
        this.searchString = searchString;
        // A copy, so filtering never changes the caller's list, including FavoriteFragment's
        // items.
        groups = new ArrayList<>();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;
        TextView description;
        TextView category;
        MainActivity mainActivity;
        ViewGroup container;
        CheckBox favorite;
        Button join;

        public MyHolder(View itemView, MainActivity mainActivity) {
            super(itemView);

            title = itemView.findViewById(R.id.groupTitle);
            description = itemView.findViewById(R.id.groupDescription);
            category = itemView.findViewById(R.id.groupCategory);
            join = itemView.findViewById(R.id.joinGroup);
            favorite = itemView.findViewById(R.id.favoriteGroup);
            container = itemView.findViewById(R.id.itemContainer);

            this.mainActivity = mainActivity;

            // Only the join button is wired to onClick here; the checkbox gets its listener in
            // onBindViewHolder.
            join.setOnClickListener(this);
            setIsRecyclable(false);
        }


        @Override
        public void onClick(View v) {
            if (v.equals(container)) {

            } else if (v.equals(join)) {
                // getAdapterPosition indexes the current, possibly filtered, list, so the link
                // belongs to the tapped row.
                mainActivity.openWhatsAppGroup(groups.get(getAdapterPosition()).getLink());
            } else {
                Toast.makeText(mainActivity, "" + context.getString(R.string.tryAgain), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Highlights every match of the pattern in the text, ignoring diacritics in the text
     *
     * @param pattern to search for
     * @param text string in which to search for the pattern
     * @return a {@link android.text.SpannableString} instance with highlighted text matches
     */
    public static CharSequence highlightText(final String pattern, final String text) {
        if(pattern == null || pattern.equalsIgnoreCase("")){
            return text;
        }
        // Matching runs on a lowercased copy with accents removed, so only a lowercase pattern can
        // match. E.g. text "Café Club" with "cafe": NFD splits é into e plus a combining accent,
        // stripping gives "cafe club", and the span covers 0 to 4, "Café".
        final String input = Normalizer.normalize(text, Normalizer.Form.NFD);
        final String ss = input.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

        int start = ss.indexOf(pattern);

        if (start < 0) {
            // Not found, return the same string
            return text;
        } else {
            // Highlighted the search string
            final SpannableString highlighted = new SpannableString(text);
            while (start >= 0) {
                // Indices from the stripped copy are applied to the original text, clamped so
                // neither end passes its length.
                final int spanStart = Math.min(start, text.length());
                final int spanEnd = Math.min(start + pattern.length(), text.length());

                highlighted.setSpan(new ForegroundColorSpan(Color.BLUE), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search starts at the previous match's end, so matches never overlap:
                // "aaa" with "aa" highlights only 0 to 2.
                start = ss.indexOf(pattern, spanEnd);
            }

            return highlighted;
        }
    }


}
