/*
 * Shows a fixed set of question-and-answer rows in a RecyclerView, each under a sticky header,
 * with a tappable title that expands or collapses its answer. The static table supplies a header
 * id and two text resources per row. A row's position indexes that table and the expanded-state
 * array, and also serves as its item id. Expanded flags live in one boolean array that the
 * constructor restores from a Bundle and saveState writes back under the same key. Binding applies
 * the stored flag at once, and clicks flip the flag and animate the change.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jrummyapps.rootchecker.R;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.ItemViewHolder;

import headers.StickyHeaderAdapter;
import theme.TabTheme;
import analytics.Analytics;
import util.AnimationUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for showing a list of expandable FAQ entries
 */
public class ExpandableFaqAdapter extends RecyclerView.Adapter<ItemViewHolder>
        implements StickyHeaderAdapter<ItemViewHolder> {
    // Each row holds the header, question and answer string resources
    private final static List<Integer[]> expandableItems = new LinkedList<>();

    static {
        // Rows are added in display order. The first nine share one header value and the remaining
        // twelve share another, so getHeaderId returns equal ids across each run.
        expandableItems.add(new Integer[]{
                2131886332,
                2131886702,
                2131886703});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886573,
                2131886574});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886207,
                2131886208});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886275,
                2131886276});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886347,
                2131886348});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886218,
                2131886219});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886704,
                2131886705});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886258,
                2131886259});

        expandableItems.add(new Integer[]{
                2131886332,
                2131886540,
                2131886541});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886668,
                2131886669});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886660,
                2131886661});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886664,
                2131886665});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886658,
                2131886659});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886652,
                2131886653});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886650,
                2131886651});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886666,
                2131886667});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886662,
                2131886663});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886656,
                2131886657});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886648,
                2131886649});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886672,
                2131886673});

        expandableItems.add(new Integer[]{
                2131886647,
                2131886670,
                2131886671});
    }

    /**
     * One flag per row, indexed by adapter position; true means the answer is shown. Its length is
     * fixed when the adapter is built.
     */
    private final boolean[] expandedStates;

    public ExpandableFaqAdapter(Bundle savedState) {
        setHasStableIds(true);
        // A missing Bundle and a Bundle without the array both start with every row collapsed,
        // because a new boolean array is all false.
        if (savedState == null || savedState.getBooleanArray("expanded_views") == null) {
            expandedStates = new boolean[expandableItems.size()];
        } else {
            expandedStates = savedState.getBooleanArray("expanded_views");
        }
    }

    /**
     * Stores the current flags under the key the constructor reads. The host must call this while
     * saving state for expansion to survive recreation.
     */
    public void saveState(Bundle outState) {
        outState.putBooleanArray("expanded_views", expandedStates);
    }

    @Override
    public long getHeaderId(int position) {
        // The first table value doubles as the header id and, in bindHeader, as the string
        // resource for the header text.
        return expandableItems.get(position)[0];
    }

    @Override
    public ItemViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Colors the header from the theme of the parent's context: the background goes on the
        // root view and the accent on one child view.
        TabTheme theme = TabTheme.forContext(parent.getContext());
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(2131558727, parent, false);
        view.setBackgroundColor(theme.getBackgroundColor());
        view.findViewById(2131363042).setBackgroundColor(theme.getAccentColor());
        return new ItemViewHolder(view);
    }

    @Override
    public void bindHeader(ItemViewHolder holder, int position) {
        // Narrowing the long id back to int loses nothing, because every id came from an int in
        // the table.
        holder.setTextRes(2131363043, (int) getHeaderId(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131558457, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Index 1 of the row is the question text resource and index 2 the answer.
        final Integer[] row = expandableItems.get(position);

        final TextView titleView = holder.findView(2131361878);
        final ImageView arrowView = holder.findView(2131361877);
        final TextView detailsView = holder.findView(R.id.text);
        final View detailsContainer = holder.findView(2131362264);

        // Both strings are parsed as HTML, so markup in the resources renders as styled text.
        titleView.setText(Html.fromHtml(holder.getContext().getString(row[1])));
        detailsView.setText(Html.fromHtml(holder.getContext().getString(row[2])));

        arrowView.setColorFilter(TabTheme.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        arrowView.setImageResource(2131231063);

        // Everything is first reset to collapsed because a recycled holder may still show the
        // previous row's expanded state.
        detailsContainer.setVisibility(View.GONE);
        detailsView.setVisibility(View.GONE);

        // Restore the expanded state without animation
        if (expandedStates[position]) {
            // A zero duration sets the arrow angle immediately: 90 degrees when open and 0 when
            // closed, the same angles the click handler animates to.
            AnimationUtils.rotate(arrowView, 0f, 90f, 0);
            detailsContainer.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.VISIBLE);
        } else {
            AnimationUtils.rotate(arrowView, 90f, 0f, 0);
            detailsContainer.setVisibility(View.GONE);
            detailsView.setVisibility(View.GONE);
        }

        // The listener reads the live adapter position at click time instead of the bound
        // position. It picks the direction from the answer's current visibility, not from the
        // flag.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailsView.getVisibility() != View.VISIBLE) {
                    expandedStates[holder.getAdapterPosition()] = true;
                    // An analytics event carrying the question text is logged only on expand,
                    // never on collapse.
                    Analytics.newEvent("faqs")
                            .put("faq", titleView.getText())
                            .log();
                    // The answer animates with the utility's own timing while the arrow turns over
                    // 250 ms; the container's visibility switches at once.
                    AnimationUtils.expand(detailsView);
                    AnimationUtils.rotate(arrowView, 0f, 90f, 250);
                    detailsContainer.setVisibility(View.VISIBLE);
                } else {
                    expandedStates[holder.getAdapterPosition()] = false;
                    AnimationUtils.collapse(detailsView);
                    AnimationUtils.rotate(arrowView, 90f, 0f, 250);
                    detailsContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return expandableItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Position works as a stable id here because the static table never changes or reorders.
        return position;
    }
}
