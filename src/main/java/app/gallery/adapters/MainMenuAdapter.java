/*
 * Shows a list of MainMenuModel entries as icon-and-title rows in a RecyclerView and reports row
 * taps to an optional listener. onCreateViewHolder inflates each row and builds a MenuViewHolder.
 * The holder looks up its two views once and attaches the click handler. onBindViewHolder then
 * fills those views from the list entry at the bound position. The list given to the constructor
 * is kept by reference, so binding and clicks use its contents and size at that moment.
 */
package app.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.download.whmedia.status.save.R;
import com.fendato.models.MainMenuModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied. getItemCount and the click handler read its current state, so
     * changes made to it elsewhere only show after the adapter is notified.
     */
    public final ArrayList<MainMenuModel> items;
    /**
     * May be null, in which case taps are ignored.
     */
    public final OnMenuClickListener listener;

    /**
     * Receives the adapter position of the tapped row and the entry at that position.
     */
    public interface OnMenuClickListener {
        void onItemClick(int i, MainMenuModel mainMenuModel);
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        /**
         * Runs once per inflated row, not once per bind, so the click handler is registered a
         * single time and reused as the holder is recycled.
         */
        public MenuViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_main_menu_img);
            Intrinsics.checkNotNullExpressionValue(imageView, "view.iv_main_menu_img");
            icon = imageView;
            TextView textView = (TextView) view.findViewById(R.id.tv_main_menu_title);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tv_main_menu_title");
            title = textView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is read at click time, so it matches the row currently bound to
                    // this holder. A row with no position (being removed or updated) is ignored.
                    int adapterPosition = MenuViewHolder.this.getAdapterPosition();
                    OnMenuClickListener onMenuClickListener = MainMenuAdapter.this.listener;
                    if (onMenuClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        Object obj = MainMenuAdapter.this.items.get(adapterPosition);
                        Intrinsics.checkNotNullExpressionValue(obj, "modelList[position]");
                        onMenuClickListener.onItemClick(adapterPosition, (MainMenuModel) obj);
                    }
                }
            });
        }
    }

    public MainMenuAdapter(Context context, ArrayList<MainMenuModel> arrayList, OnMenuClickListener onMenuClickListener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(arrayList, "modelList");
        items = arrayList;
        listener = onMenuClickListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // The holder cast below holds because onCreateViewHolder only returns MenuViewHolder.
        // RecyclerView passes an i that stays below getItemCount.
        Object obj = items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "modelList[position]");
        MainMenuModel mainMenuModel = (MainMenuModel) obj;
        Integer icon = mainMenuModel.getIcon();
        // Throws if the entry has no icon, so every bound entry must carry a drawable resource id.
        Intrinsics.checkNotNull(icon);
        ((MenuViewHolder) viewHolder).icon.setImageResource(icon.intValue());
        ((MenuViewHolder) viewHolder).title.setText(mainMenuModel.getTitle());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The parent is passed for layout params, but the row is not attached (false), because
        // RecyclerView attaches rows itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main_menu, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new MenuViewHolder(inflate);
    }
}
