/*
 * Backs a RecyclerView of video results, where each item is shown either as a video card or as a
 * load-more row. Paging is driven from onBindViewHolder: binding the last position asks the
 * OnLoadMoreListener for more. It asks once, guarded by loadingMore, which notifyDataChanged
 * clears after the caller has added data. Every bind also tells the OnScrollTopListener whether
 * position 0 or 1 is showing. A tap on a card goes to the item click listener. The card's Import
 * button opens a dialog that writes the video to the local database and toasts the returned
 * message.
 */
package com.draledex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draledex.R;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogImportVideo;

import java.util.List;

public class ListVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items whose type is "video" use TYPE_VIDEO; any other type gets the load-more row.
     */
    public final int TYPE_VIDEO = 0, TYPE_LOAD_MORE = 1;
    private final List<BaseSearchDTO> listVideos;
    private final Context context;
    private OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;
    OnScrollTopListener scrollTopListener;
    /**
     * Becomes true when a load request is sent and false only in notifyDataChanged;
     * moreDataAvailable set to false stops further requests.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;

    public interface OnItemClickListener {
        void onItemClick(VideoDTO videoDTO);
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener mLoadMorelistener) {
        this.loadMoreListener = mLoadMorelistener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public interface OnScrollTopListener {
        public void onScrollToTop(boolean isScrollToTop);
    }

    public ListVideosAdapter(Context context, List<BaseSearchDTO> listVideos) {
        this.context = context;
        // Keeps the caller's list, so items the caller appends appear after notifyDataChanged.
        this.listVideos = listVideos;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import_video, parent, false);
            final ItemVideoHolder holder = new ItemVideoHolder(view);
            // The position is read at tap time through getAdapterPosition, so the right item is
            // used even after rows above it change; itemClickListener must be set before any tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick((VideoDTO) listVideos.get(holder.getAdapterPosition()));
                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            return new LoadHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Example with 20 items: binding position 19 while more data is available and no load is
        // running sends one onLoadMore. Binding it again before notifyDataChanged does nothing,
        // because loadingMore stays true.
        if(position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null){
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // Called with no null check, so setOnScrollTopListener must run before the first bind.
        scrollTopListener.onScrollToTop(position == 0 || position == 1);

        // Load-more rows have nothing to bind.
        if (getItemViewType(position) == TYPE_VIDEO) {
            ((ItemVideoHolder) holder).updateData((VideoDTO) listVideos.get(position));
        }
    }

    /**
     * A new DialogImportVideo is built on each updateData, and the Import button reads the field
     * at click time. So the button always acts on the video bound last, and it must not be tapped
     * before the first bind.
     */
    public static class ItemVideoHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName, tvItemCount, tvViewCount, tvLevel;
        private Button btnImport;
        private final Context context;
        private VideoDTO videoDTO;
        private DialogImportVideo dialogImportVideo;

        public ItemVideoHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.name);
            tvItemCount = itemView.findViewById(R.id.itemCount);
            tvLevel = itemView.findViewById(R.id.level);
            tvViewCount = itemView.findViewById(R.id.viewCount);
            btnImport = itemView.findViewById(R.id.btnImport);
            btnImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogImportVideo.showDialog();
                }
            });
        }

        public void updateData(VideoDTO videoDTO) {
            this.videoDTO = videoDTO;
            BeeVideoDTO beeVideoDTO = BeeVideoDTO.convertToBeeVideo(videoDTO);
            dialogImportVideo = new DialogImportVideo(context, beeVideoDTO, new DialogImportVideo.OnclickActionPositive() {
                @Override
                public boolean importVideo(BeeVideoDTO videoDTO) {
                    // The database returns a message that is shown as a toast; the cast needs the
                    // holder's context to be an Activity.
                    String msg = BeelearnDatabase.getInstance(context).insertNewVideo(videoDTO);
                    KunKunUtils.showToastMessage((Activity) context, msg);
                    return true;
                }
            });
            // The tag is cleared and the placeholder set before the thumbnail load starts, so a
            // recycled row does not keep showing the previous video's image.
            ivAvatar.setTag(null);
            ivAvatar.setImageResource(R.drawable.no_image);

            final String link = KunKunUtils.getLinkThumbYoutube(videoDTO.videoId);
            KunKunUtils.displayImage(link, ivAvatar);


            // A null or empty title, time or view count hides its view with GONE, so it takes no
            // space.
            if (!StringUtil.isNullOrEmpty(videoDTO.title)) {
                tvName.setText(videoDTO.title);
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvName.setVisibility(View.GONE);
            }


            if (!StringUtil.isNullOrEmpty(videoDTO.time)) {
                tvItemCount.setText(videoDTO.time);
                tvItemCount.setVisibility(View.VISIBLE);
            } else {
                tvItemCount.setVisibility(View.GONE);
            }


            if (!StringUtil.isNullOrEmpty(videoDTO.viewCount)) {
                // The raw count is formatted by calculateViewCount, then a space and the localized
                // "views" word are appended.
                String viewCount = KunKunUtils.calculateViewCount(videoDTO.viewCount);
                viewCount = viewCount + " " + context.getResources().getString(R.string.views);
                tvViewCount.setText(viewCount);
                tvViewCount.setVisibility(View.VISIBLE);
            } else {
                tvViewCount.setVisibility(View.GONE);
            }


            // mutate gives this row its own copy of the background state, so the colour change
            // does not spill onto other rows sharing that drawable; the background must be a
            // GradientDrawable.
            GradientDrawable bgShape = (GradientDrawable) tvLevel.getBackground().mutate();
            bgShape.setColor(context.getResources().getColor(R.color.fbutton_color_purple));

            // Level "1" gives purple Basic, "2" gives green Intermediate, and anything else, null
            // included, gives yellow Advanced.
            if ("1".equals(videoDTO.level)) {
                bgShape.setColor(context.getResources().getColor(R.color.fbutton_color_purple));
                tvLevel.setText(context.getResources().getString(R.string.basic));
            } else if ("2".equals(videoDTO.level)) {
                bgShape.setColor(context.getResources().getColor(R.color.fbutton_color_green));
                tvLevel.setText(context.getResources().getString(R.string.intermediate));
            } else {
                bgShape.setColor(context.getResources().getColor(R.color.fbutton_color_yellow));
                tvLevel.setText(context.getResources().getString(R.string.advanced));
            }
            bgShape.invalidateSelf();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item is cast to VideoDTO and its type must be non-null, even for load-more
        // entries.
        VideoDTO video = (VideoDTO) listVideos.get(position);
        if (video.type.equals("video")) {
            return this.TYPE_VIDEO;
        } else {
            return this.TYPE_LOAD_MORE;
        }
    }

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    /**
     * Call after appending a page, so the next bind of the last row can request another.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);

        }
    }

}
