package com.jrummyapps.android.attribution;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jrummyapps.android.R;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists the libraries of the raw JSON resource given to {@link #newInstance(int)}. The loaded list
 * is kept in the saved state, so a recreated fragment shows it without reading the resource again.
 */
public class LibraryListFragment extends ListFragment {

    private static final String ARG_RES_ID = "id";
    private static final String STATE_LIBRARIES = "libraries";

    public static LibraryListFragment newInstance(int resId) {
        Bundle args = new Bundle();
        args.putInt(ARG_RES_ID, resId);
        LibraryListFragment fragment = new LibraryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<OpenSourceLibrary> libraries;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring relies on OpenSourceLibrary being Parcelable, with LibraryCreator
            // rebuilding each entry.
            libraries = savedInstanceState.getParcelableArrayList(STATE_LIBRARIES);
        }
        // Checked on its own, so a saved state without the list still falls back to loading.
        if (libraries == null) {
            try {
                libraries = new ArrayList<>(OpenSourceLibrary.loadLibraries(getActivity(), getArguments().getInt(ARG_RES_ID)));
            } catch (JSONException e) {
                // Bad JSON becomes a runtime exception, so the fragment fails to create rather
                // than show an empty list.
                throw new IllegalStateException("Malformed library list", e);
            }
        }
    }

    /** A plain list, without the framework's progress bar and empty views. */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_open_source_libraries, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // simple_list_item_2 has text1 and text2. The base adapter fills text1 with toString(),
        // which getView then overwrites with the project name.
        setListAdapter(new ArrayAdapter<OpenSourceLibrary>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, libraries) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                OpenSourceLibrary library = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(library.project);
                ((TextView) row.findViewById(android.R.id.text2)).setText(library.getCopyright(getContext()));
                return row;
            }
        });
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_LIBRARIES, libraries);
    }
}
