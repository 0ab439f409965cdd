package app.beauty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a plain list: subclasses inflate the item view, build its holder and
 * bind it; a click on an item reaches the callback with its position.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    public final Context context;
    private final List<Object> data = new ArrayList<>();
    private ItemClickCallback itemClickCallback;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads);

    public List getData() {
        return data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /** Replaces the items without notifying; callers notify when they are done. */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) data.addAll(items);
    }

    /** Replaces the items and redraws the list. */
    public void replaceData(List<?> items) {
        setData(items);
        notifyDataSetChanged();
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindViewHolder(holder, position, payloads);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickCallback != null && pos != RecyclerView.NO_POSITION) {
                    itemClickCallback.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
