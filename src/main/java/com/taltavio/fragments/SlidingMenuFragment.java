/*
 * Shows the SlidingMenuItem entries from SlidingMenuItemProvider in a ListView and hands each
 * click to that item's navigate method. onCreateView builds the list and its click listener, and
 * onResume fills it through refreshItems. While the fragment is resumed, a local broadcast with
 * action SlidingMenuItemProvider.ItemsChanged triggers another refresh. The receiver is registered
 * in onResume and unregistered in onPause, so updates arrive only between those two calls.
 */
package com.taltavio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.adapters.SlidingMenuAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.model.SlidingMenuItem;
import com.taltavio.model.providers.SlidingMenuItemProvider;

import java.util.List;

public class SlidingMenuFragment extends TaltavioFragment {

    ListView list;
    SlidingMenuAdapter adapter;
    List<SlidingMenuItem> items;

    BroadcastReceiver itemsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshItems();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_sliding_menu, null);
        list = (ListView)view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items stays null until the first refreshItems in onResume, and the size check
                // keeps position inside the current list.
                if (items != null && items.size() > position) {
                    SlidingMenuItem item = items.get(position);
                    if (item != null) {
                        // navigate needs an TaltavioFragmentActivity; under any other host
                        // activity the click does nothing.
                        if (getActivity() instanceof TaltavioFragmentActivity) {
                            item.navigate((TaltavioFragmentActivity) getActivity());
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Builds a new adapter from a fresh provider list on each call instead of updating the old
     * one. It needs list to be set by onCreateView, which the fragment lifecycle runs before
     * onResume.
     */
    protected void refreshItems() {
        items = SlidingMenuItemProvider.getItems();
        adapter = new SlidingMenuAdapter(getActivity(), 0, items);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering means changes made while paused, when no receiver was
        // listening, still appear.
        refreshItems();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(itemsChangedReceiver, new IntentFilter("SlidingMenuItemProvider.ItemsChanged"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(itemsChangedReceiver);
    }
}
