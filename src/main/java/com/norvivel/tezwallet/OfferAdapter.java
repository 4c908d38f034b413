/*
 * Binds a list of string maps to rows: each row shows the map's "offername" and "price" values,
 * and tapping the row starts GameActivity_Fullscreen with the map's "id" as the "id" extra. Count,
 * item and id all index into the list by position, and rows show its contents as they are when
 * getView runs.
 */
package com.norvivel.tezwallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the offers grid with each offer's name and price; tapping an offer opens the sponsor
 * screen for it.
 */
public class OfferAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as the reference the caller passed, so later changes to that list show once the view
     * refreshes.
     */
    private ArrayList<HashMap<String, String>> offers;

    public OfferAdapter(Context context, ArrayList<HashMap<String, String>> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot, not the offer, if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is handed in; a reused row keeps its old texts
            // until the two setText calls overwrite them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false);
        }
        final HashMap<String, String> offer = offers.get(position);
        ((TextView) convertView.findViewById(R.id.tvOfferName)).setText(offer.get("offername"));
        ((TextView) convertView.findViewById(R.id.tvOfferPrice)).setText(offer.get("price"));
        // A fresh listener replaces the recycled row's old one, so a tap opens the offer bound to
        // this row now; offer is final so the listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameActivity_Fullscreen.class);
                intent.putExtra("id", offer.get("id"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
