/*
 * Shows contribution records in a RecyclerView, one row per item inflated from item_totaux. The
 * adapter stores the caller's list reference, so add, remove and change first edit or search that
 * list and then send the matching notify call for the affected row. On each bind the holder gets a
 * weak reference to the shared listener, and a tap on a row reports that row's current adapter
 * position through onItemClickListener.
 */
package com.fenlavan.inc.cnssap.Adaptaters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.R;

import customfonts.MyTextView_Roboto_Regular;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecylerAdapterCotisation extends RecyclerView.Adapter<RecylerAdapterCotisation.ViewHolder> {

    /**
     * The caller shares this list, so any change the caller makes to it must be followed by one of
     * the notify methods before the rows reflect it.
     */
    private List<ECotisation> items;
    private AppCompatActivity activity;
    /**
     * Every holder receives this same listener on bind, so all rows report to one place.
     */
    private final ItemButtonListener callback_click;

    public RecylerAdapterCotisation(AppCompatActivity appCompatActivity, List<ECotisation> items, ItemButtonListener callback) {
        this.items = items;
        this.activity = appCompatActivity;
        this.callback_click = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_totaux, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With a null list no text is set, so the labels keep whatever a previous bind of this
        // recycled holder left; the click wiring below still runs.
        ECotisation item = items != null ? items.get(position) : null;
        if (item != null) {
            holder.txt_annee.setText(item.getYear());
            holder.txt_mois.setText(item.getMonth());
            holder.txt_salaire.setText(item.getSalaire());
            // The "" + prefix turns each value into its String form before it is shown.
            holder.txt_quote_etat.setText("" + item.getContribEtat());
            holder.txt_quote_agent.setText("" + item.getContribAgent());
            holder.txt_total.setText("" + item.getMontantTotal());

        }
        // updateWith always replaces the weak reference, so updateItemClick then only attaches the
        // click handler, and a recycled holder reports to the current callback.
        holder.updateWith(callback_click);
        holder.updateItemClick(callback_click);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must lie between 0 and the list size. The list is changed before
     * notifyItemInserted so getItemCount already includes the new row.
     */
    public void add(ECotisation item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The row is found by equals, and the list shrinks before notifyItemRemoved so the count
     * matches what the view expects.
     */
    public void remove(ECotisation item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Only the row holding an equal item is rebound, so the item's fields must already have been
     * changed in place.
     */
    public void change(ECotisation item) {
        int position = items.indexOf(item);
        notifyItemChanged(position);
    }

    /**
     * Every row is rebound from the adapter's own list.
     */
    public void notify(List<ECotisation> list_items) {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView_Roboto_Regular txt_annee, txt_mois, txt_salaire, txt_quote_etat, txt_quote_agent, txt_total;
        /**
         * A weak reference lets a holder avoid keeping the listener alive by itself.
         */
        private WeakReference<ItemButtonListener> callbackWeakRef;


        public ViewHolder(View v) {
            super(v);
            txt_annee = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_annee);
            txt_mois = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_mois);
            txt_salaire = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_salaire);
            txt_quote_etat = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_quote_etat);
            txt_quote_agent = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_quote_agent);
            txt_total = (MyTextView_Roboto_Regular) v.findViewById(R.id.txt_total);
        }

        public void updateWith(ItemButtonListener callback) {
            callbackWeakRef = new WeakReference<>(callback);

        }

        /**
         * When called after updateWith, the reference is already set and only the click handler is
         * attached; the else branch stores the callback when this runs alone.
         */
        public void updateItemClick(ItemButtonListener callback) {
            if (callbackWeakRef != null) {
                itemView.setOnClickListener(this);
            } else {
                callbackWeakRef = new WeakReference<>(callback);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // get() returns null once the listener has been collected, and the tap is then
            // dropped.
            ItemButtonListener callback = callbackWeakRef.get();
            if (callback != null)
                callback.onItemClickListener(getAdapterPosition());
        }
    }

    /**
     * Only onItemClickListener is invoked by the holder in this adapter.
     */
    public interface ItemButtonListener {
        void onItemClickListener(int position);

        void onUpdateClickListener(int position);

    }


}
