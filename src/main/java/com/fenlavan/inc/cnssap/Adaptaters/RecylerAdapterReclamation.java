/*
 * Lists complaints in a RecyclerView using the item_item layout, showing the object, the content
 * and a status icon for each entry. The adapter works directly on the caller's list: add, remove
 * and change update or look up that list and then notify only the affected row. Each bind hands
 * the holder a weak reference to the shared listener, and a tap on a row passes the row's current
 * adapter position to onItemClickListener.
 */
package com.fenlavan.inc.cnssap.Adaptaters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.inc.cnssap.Entites.EReclamation;
import com.fenlavan.inc.cnssap.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecylerAdapterReclamation extends RecyclerView.Adapter<RecylerAdapterReclamation.ViewHolder> {

    /**
     * Shared with the caller, which must call a notify method after editing it so the view stays
     * in step.
     */
    private List<EReclamation> items;
    /**
     * Used during binding to load the status drawables from resources, so it must be non-null.
     */
    private AppCompatActivity activity;
    private final ItemButtonListener callback_click;

    public RecylerAdapterReclamation(AppCompatActivity appCompatActivity, List<EReclamation> items, ItemButtonListener callback) {
        this.items = items;
        this.activity = appCompatActivity;
        this.callback_click = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null list leaves the recycled holder's texts and icon untouched, but the click wiring
        // below still runs.
        EReclamation item = items != null ? items.get(position) : null;
        if (item != null) {
            holder.txt_contenue.setText(item.getContenue());
            holder.txt_objet.setText(item.getObjet());
            // Both branches set an image, so a recycled row never keeps the previous item's icon:
            // isState() true shows ic_done_green, false shows ic_done_grid.
            if (item.isState()){
                holder.img_statut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_done_green));
            }
            else {
                holder.img_statut.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_done_grid));
            }


        }
        // Calling updateWith first means updateItemClick only has to attach the handler, and a
        // reused holder reports to the current callback.
        holder.updateWith(callback_click);
        holder.updateItemClick(callback_click);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must lie between 0 and the list size, and the insert happens before the notify
     * so the new count is visible.
     */
    public void add(EReclamation item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The position is found by equals, and the list is shortened before notifyItemRemoved is sent.
     */
    public void remove(EReclamation item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinds only the matching row, so the item must already have been changed in place.
     */
    public void change(EReclamation item) {
        int position = items.indexOf(item);
        notifyItemChanged(position);
    }

    /**
     * Asks RecyclerView to rebind every row from this adapter's list.
     */
    public void notify(List<EReclamation> list_items) {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_contenue,txt_objet;
        public ImageView img_statut;
        /**
         * Weak, so a holder does not keep the listener alive by itself.
         */
        private WeakReference<ItemButtonListener> callbackWeakRef;


        public ViewHolder(View v) {
            super(v);
            txt_objet = (TextView) v.findViewById(R.id.txt_objet);
            txt_contenue = (TextView) v.findViewById(R.id.txt_contenue);
            img_statut = (ImageView) v.findViewById(R.id.img_statut);
        }

        public void updateWith(ItemButtonListener callback) {
            callbackWeakRef = new WeakReference<>(callback);

        }

        /**
         * If updateWith has already run, only the click handler is set; otherwise the callback is
         * stored here first.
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
            // A collected listener yields null and the tap is ignored; otherwise the row's current
            // position is reported.
            ItemButtonListener callback = callbackWeakRef.get();
            if (callback != null)
                callback.onItemClickListener(getAdapterPosition());
        }
    }

    public interface ItemButtonListener {
        void onItemClickListener(int position);

        void onUpdateClickListener(int position);

    }


}
