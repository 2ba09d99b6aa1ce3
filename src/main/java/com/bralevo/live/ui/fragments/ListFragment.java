package com.bralevo.live.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bralevo.live.ui.dialogs.LiveDialogFragment;

import java.util.List;

/**
 * A dialog listing items, one row each from the adapter's layout. Choosing a row tells the
 * adapter; the dialog stays open until the adapter's owner or the user closes it.
 */
public class ListFragment<T> extends LiveDialogFragment {

    public interface Adapter<T> {

        int itemLayoutId();

        void onItemChosen(T item);

        void bind(View view, T item);
    }

    private final List<T> items;

    private final Adapter<T> adapter;

    public ListFragment(List<T> items, Adapter<T> adapter) {
        this.items = items;
        this.adapter = adapter;
        // The items and the adapter cannot go into arguments, so the instance is kept across
        // configuration changes, only to close there: they belong to the screen that opened it.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null
                        ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(adapter.itemLayoutId(), parent, false);
                adapter.bind(view, items.get(position));
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.onItemChosen(items.get(position)));
        return new AlertDialog.Builder(getActivity())
                .setView(listView)
                .create();
    }
}
