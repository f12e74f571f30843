/*
 * Renders Category items as title-and-image cells and routes taps to MainActivity. It starts with
 * the caller's list; after updateList it works on its own copy together with the current search
 * string. onBindViewHolder uses that string to color the matching part of each title in red.
 * Images come either from a drawable resource or, when the item has a link, through Picasso. A tap
 * on a cell passes the adapter position and the current, possibly filtered, list to
 * MainActivity.openCategory.
 */
package com.belrilor.whatsapp.groups;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyHolder> {

    private LayoutInflater inflater;
    private List<Category> categories;
    final Context context;
    IClickListener iClickListener;
    MainActivity mainActivity;
    MyHolder holder;
    int adapterPosition;
    String searchString;
    String fragment;
    interface IClickListener {
        void onItemClick(int position, Category category);
    }


    public CategoryAdapter(Context context, List<Category> categories, String fragment) {
        this.categories = categories;
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity)context;
    }


    /**
     * Here rv is not stored and fragment stays null; a non-null searchString makes the very first
     * bind highlight already.
     */
    public CategoryAdapter(Context context, List<Category> categories, RecyclerView rv, String searchString) {
        this.categories = categories;
        this.searchString = searchString;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mainActivity = (MainActivity)context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.group_layout, parent, false);
        return new MyHolder(view, mainActivity);

    }

    // This method binds our Category objects to Holder objects (inflate views objects with data from our model)
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        this.holder = holder;

        if (!categories.isEmpty()) {
            this.adapterPosition = holder.getAdapterPosition();
            // A null search or an exact case-insensitive match shows the plain title. Otherwise
            // the red span covers the first match: title "Funny Clips" with search "cli" gives
            // start 6 and end 9, coloring "Cli". Lists passed to updateList were filtered with the
            // same lowercase containment test, so their titles take one of these two branches.
            if (searchString == null || searchString.equalsIgnoreCase(categories.get(position).getTitle())) {
                holder.categoryTitle.setText(categories.get(position).getTitle());
            } else if (categories.get(position).getTitle().toLowerCase().contains(searchString.toLowerCase())) {
                int indexOfSearch = categories.get(position).getTitle().toLowerCase().indexOf(searchString.toLowerCase());
                int endIndex = indexOfSearch + searchString.length();
                Spannable spantext = Spannable.Factory.getInstance().newSpannable(categories.get(position).getTitle());
                spantext.setSpan(new ForegroundColorSpan(Color.RED), indexOfSearch, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.categoryTitle.setText(spantext);
            }


            // A null link selects the bundled drawable, which is skipped when its id is 0. A
            // non-null but empty link leaves the image unchanged.
            if (categories.get(position).getImageLink()==null) {
                if (categories.get(position).imageResources != 0)
                    holder.categoryImage.setImageResource(categories.get(position).imageResources);
            } else if (!TextUtils.isEmpty(categories.get(position).getImageLink())) {
                Picasso.with(context).load(categories.get(position).getImageLink()).into(holder.categoryImage);
            }
        }
    }


    @Override
  public int getItemCount() {
        return categories.size();
    }

    public void setiClickListener(IClickListener iClickListener){
        this.iClickListener = iClickListener;
    }

    public void updateList(List<Category> list, String searchString) {
        this.searchString = searchString;
        // A fresh copy, so later filtering never alters the list the caller passed in.
        categories = new ArrayList<>();
        categories.addAll(list);
        notifyDataSetChanged();
    }


    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView categoryTitle;
        ImageView categoryImage;
        ViewGroup container;
        MainActivity mainActivity;

        public MyHolder(View itemView, MainActivity mainActivity) {
            super(itemView);

            categoryTitle = itemView.findViewById(R.id.catTitle);
            categoryImage = itemView.findViewById(R.id.catImage);
            container = itemView.findViewById(R.id.catContainer);
            this.mainActivity = mainActivity;

            container.setOnClickListener(this);
            // Holders marked non-recyclable are not returned to the RecyclerView pool for reuse.
            setIsRecyclable(false);
        }


        @Override
        public void onClick(View view) {
            if (view.equals(container)) {
                // getAdapterPosition indexes the list this adapter currently holds, which is why
                // that same list, not the fragment's full one, is passed along.
                mainActivity.openCategory(getAdapterPosition(), categories);
            } else {
                Toast.makeText(mainActivity, "" + context.getString(R.string.tryAgain), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
