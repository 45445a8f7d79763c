/*
 * Lists OurAppModel entries as rows with an image, a title and a subtitle, loading each image
 * through Glide, and forwards row taps to an optional listener. onCreateViewHolder inflates a row
 * and builds an AppViewHolder, which finds its three views once and installs the click handler.
 * onBindViewHolder fills those views from the entry at the bound position. The context and list
 * given to the constructor are kept for the adapter's life, and both binding and clicks read the
 * list as it stands at that moment.
 */
package app.ui.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.download.whmedia.status.save.R;
import com.fendato.models.OurAppModel;

import com.fendato.utils.GlideApp;
import com.fendato.utils.GlideRequest;
import com.fendato.utils.GlideRequests;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class OurAppAdapter extends RecyclerView.Adapter {
    /**
     * Used only to start the Glide image requests in onBindViewHolder.
     */
    public final Context context;
    /**
     * Kept by reference, so changes made to it elsewhere only show after the adapter is notified.
     */
    public final ArrayList<OurAppModel> items;
    /**
     * May be null, in which case taps do nothing.
     */
    public final OnAppClickListener listener;

    /**
     * Receives the adapter position of the tapped row and its entry.
     */
    public interface OnAppClickListener {
        void onItemClick(int i, OurAppModel ourAppModel);
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        /**
         * Called once per inflated row, so the click handler is set a single time and stays in
         * place as the holder is recycled.
         */
        public AppViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_app_img);
            Intrinsics.checkNotNullExpressionValue(imageView, "view.iv_app_img");
            icon = imageView;
            TextView textView = (TextView) view.findViewById(R.id.tv_app_title);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tv_app_title");
            title = textView;
            TextView textView2 = (TextView) view.findViewById(R.id.tv_app_desc);
            Intrinsics.checkNotNullExpressionValue(textView2, "view.tv_app_desc");
            description = textView2;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is read at click time, so it matches the row currently bound to
                    // this holder. A row with no position (being removed or updated) is ignored.
                    int adapterPosition = AppViewHolder.this.getAdapterPosition();
                    OnAppClickListener onAppClickListener = OurAppAdapter.this.listener;
                    if (onAppClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        Object obj = OurAppAdapter.this.items.get(adapterPosition);
                        Intrinsics.checkNotNullExpressionValue(obj, "modelList[position]");
                        onAppClickListener.onItemClick(adapterPosition, (OurAppModel) obj);
                    }
                }
            });
        }
    }

    public OurAppAdapter(Context context, ArrayList<OurAppModel> arrayList, OnAppClickListener onAppClickListener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(arrayList, "modelList");
        this.context = context;
        items = arrayList;
        listener = onAppClickListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates AppViewHolder.
        AppViewHolder appViewHolder = ((AppViewHolder) viewHolder);
        Intrinsics.checkNotNullParameter(appViewHolder, "holder");
        Object obj = items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "modelList[position]");
        OurAppModel ourAppModel = (OurAppModel) obj;
        // Glide ties the request to the context's lifecycle. Loading into the same ImageView on a
        // later bind replaces the earlier request, so a recycled row does not keep showing the
        // previous entry's image.
        GlideRequests glideRequests = GlideApp.with(context);
        String image = ourAppModel.getImage();
        RequestBuilder requestBuilder = glideRequests.asDrawable();
        requestBuilder.load(image);
        ((GlideRequest) requestBuilder).into(appViewHolder.icon);
        // The title and subtitle are set on every bind, so a recycled row never keeps the text of
        // its previous entry.
        appViewHolder.title.setText(ourAppModel.getTitle());
        appViewHolder.description.setText(ourAppModel.getSubtitle());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The parent is passed for layout params, but the row is not attached (false), because
        // RecyclerView attaches rows itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_app, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new AppViewHolder(inflate);
    }
}
