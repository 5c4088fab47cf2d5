/*
 * RecyclerView row holder that memoizes child view lookups by id and offers chaining helpers to
 * set text and click handlers. Every lookup goes through findView, so the first call for an id
 * searches the item layout and later calls read the SparseArray.
 */
package app.consent;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked, so a mismatched type fails with ClassCastException where the
        // caller assigns the result. A missing id stores null, so the search runs again on the
        // next call.
        T view = (T) views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public ImageView findImageView(@IdRes int id) {
        return findView(id);
    }

    public ItemViewHolder setItemClickListener(@IdRes int id, final OnItemClickListener listener) {
        return setClickListener(findView(id), listener);
    }

    public ItemViewHolder setClickListener(View view, final OnItemClickListener listener) {
        // A null view or null listener skips the setup but still returns this, so chained calls
        // continue.
        if (view != null && listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows rows that moved after
                    // binding.
                    listener.onItemClick(view, getLayoutPosition());
                }
            });
        }
        return this;
    }

    public TextView setTextRes(@IdRes int textViewId, @StringRes int stringRes) {
        TextView textView = findTextView(textViewId);
        textView.setText(stringRes);
        return textView;
    }

    public TextView setText(@IdRes int textViewId, CharSequence text) {
        TextView textView = findTextView(textViewId);
        textView.setText(text);
        return textView;
    }

    public TextView findTextView(@IdRes int id) {
        return findView(id);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
